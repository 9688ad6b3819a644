/*
 * Static helpers that drive a fragment back stack: startFragmentForResult adds a fragment to a
 * container and pushes a back-stack entry named by its simple class name, which is also its tag,
 * so findFragment, getTopFragment and finishFragment by class can map entries back to fragments.
 * finishFragment pops the stack and, when the finished fragment has a target set at start, passes
 * the result to it through OnFragmentResultListener.
 */
package com.sysanex.mapcomponent.view.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;

public class FragmentUtils {

  public static final int RESULT_OK = 0;
  public static final int RESULT_CANCEL = 1;

  /**
   * REQUEST_NONE is passed for starts that have no fragment waiting for a result.
   */
  public static final int REQUEST_NONE = -1;
  public static final int REQUEST_WAYFIND = 11111;
  public static final int REQUEST_LOGIN = 1000001;

  public static Fragment findFragment(FragmentManager fragmentManager, Class<?> classType) {
    if (fragmentManager == null) {
      return null;
    }
    int backCount = fragmentManager.getBackStackEntryCount();
    if (backCount > 0) {
      // Index 0 is the oldest entry, so the lowest match is returned; matching needs the exact
      // class, not a subclass.
      for (int i = 0;i < backCount; i++) {
        Fragment fg = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(i).getName());
        if (fg.getClass() == classType) {
          return fg;
        }
      }
    }
    return null;
  }

  public static void finishFragment(FragmentManager fragmentManager, Fragment finishFragment) {
    finishFragment(fragmentManager, finishFragment, REQUEST_NONE, null);
  }

  public static Fragment getTopFragment(FragmentManager fragmentManager) {
    if (fragmentManager == null) {
      return null;
    }
    int backCount = fragmentManager.getBackStackEntryCount();
    if (backCount <= 0) {
      return null;
    }
    // The newest entry sits at backCount - 1.
    return fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(backCount - 1).getName());
  }

  public static void hideFragment(FragmentManager fragmentManager, Fragment hideFragment) {
    if (fragmentManager == null) {
      return;
    }
    if (hideFragment == null) {
      return;
    }
    FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.hide(hideFragment);
    ft.commit();
  }

  public static void showFragment(FragmentManager fragmentManager, Fragment showFragment) {
    if (fragmentManager == null) {
      return;
    }
    if (showFragment == null) {
      return;
    }
    FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.show(showFragment);
    ft.commit();

  }

  public static void startFragment(FragmentManager fragmentManager, int layoutID, Fragment startFragment) {
    startFragmentForResult(fragmentManager, layoutID, null, startFragment, REQUEST_NONE);
  }

  public static void startFragmentForResult(FragmentManager fragmentManager, int layoutID,
                                            Fragment requestFragment, Fragment startFragment, int requestCode) {
    if (fragmentManager == null) {
      return;
    }
    if (startFragment == null) {
      return;
    }

    FragmentTransaction ft = fragmentManager.beginTransaction();
    // Without a requesting fragment no target is set, so finishing this fragment later notifies
    // nobody.
    if (requestFragment != null) {
      startFragment.setTargetFragment(requestFragment, requestCode);
    }
    // add keeps the current fragment under the new one instead of replacing it; two starts of one
    // class share the same tag and entry name.
    ft.add(layoutID, startFragment, startFragment.getClass().getSimpleName());
    ft.addToBackStack(startFragment.getClass().getSimpleName());
    ft.commit();
  }

  public static void finishFragment(FragmentManager fragmentManager, Fragment finishFragment, int resultCode, Intent data) {
    if (fragmentManager == null) {
      return;
    }

    // With an empty back stack nothing is popped and no result is delivered.
    if (fragmentManager.getBackStackEntryCount() <= 0) {
      return;
    }

    try {
      // The top entry is popped, not looked up by fragment; an exception here is printed and the
      // result is still delivered below.
      fragmentManager.popBackStack();
    } catch (Exception e) {
      e.printStackTrace();
    }

    Fragment targetFragment = finishFragment.getTargetFragment();
    if (targetFragment != null && targetFragment instanceof OnFragmentResultListener) {
      OnFragmentResultListener listener = (OnFragmentResultListener) targetFragment;
      // The request code is the one stored by setTargetFragment in startFragmentForResult.
      listener.onFragmentResult(finishFragment.getTargetRequestCode(), resultCode, data);
    }
  }

  public static void finishFragment(FragmentManager fragmentManager, Class<?> classType) {
    if (fragmentManager == null) {
      return;
    }

    int backCount = fragmentManager.getBackStackEntryCount();
    int popCount = -1;
    if (backCount <= 0) {
      return;
    } else {
      for (int i = 0; i < backCount; i++) {
        Fragment fg = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(i).getName());
        if (fg.getClass() == classType) {
          popCount = i;
          break;
        }
      }

      if (popCount != -1) {
        // Pops the matched entry and every entry above it; with 4 entries and a match at index 1,
        // 3 pops remove indices 1 to 3. Without a match nothing is popped.
        for (int i = 0; i < backCount - popCount; i++) {
          try {
            fragmentManager.popBackStack();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
