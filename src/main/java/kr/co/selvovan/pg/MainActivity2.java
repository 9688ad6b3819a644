package kr.co.selvovan.pg;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.selvovan.pg.layout.fragment.BaseFragment2;
import kr.co.selvovan.pg.util.log.Logger;

/**
 * 현재 화면 Fragment 를 기억하고 back 키를 먼저 전달하는 Activity
 */
public class MainActivity2 extends AppCompatActivity {

    /**
     * While null, back goes straight to the activity's default handling.
     */
    protected BaseFragment2 currentFragment = null;

    public void setCurrentFragment(BaseFragment2 fragment) {
        // fragment must not be null, since getClass() on null throws.
        Logger.debug(">> setCurrentFragment : " + fragment.getClass().getSimpleName());
        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        Logger.debug(">> onBackPressed");
        // Fragment 가 처리하면 종료하지 않는다.
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
