/*
 * Drives the on-map overlay: building and floor pickers, search, facility and current-position
 * buttons, a five-zone direction pad, and the quit, facility and POI dialogs. Building and floor
 * choices are kept in strSelectGroup and strSelectFloor. These are refreshed from the current
 * scene id in onCreateView, onResume, onFragmentResult and changeFloorUI. They are then written to
 * the labels by calling showCategoryPopup(false) and showFloorPopup(false). Opening a list sets
 * nAnimationFloor, so the end of its slide-in animation hides the matching collapsed frame.
 * Closing a list schedules m_bShowListView to clear 300 ms later through the handler's message
 * 1000. m_bDrawUI, set by setShowMenuUI, decides whether list and frame views may become visible
 * at all.
 */
package com.sysanex.mapcomponent.view.overlay;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.activities.AbstractMapActivity;
import com.sysanex.mapcomponent.activities.DefaultMapActivity;
import com.sysanex.mapcomponent.data.IMapCommand;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.utils.CommonUtil;
import com.sysanex.mapcomponent.utils.PreventDoubleClickUtil;
import com.sysanex.mapcomponent.utils.Trace;
import com.sysanex.mapcomponent.view.common.BaseFragment;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.dialog.BaseDialog;
import com.sysanex.mapcomponent.view.dialog.CommonDialog;
import com.sysanex.mapcomponent.view.dialog.ListDialog;
import com.sysanex.mapcomponent.view.dialog.POISelectDialog;
import com.sysanex.mapcomponent.view.overlay.adapter.FloorAdapter;
import com.sysanex.mapcomponent.view.overlay.adapter.FloorCateAdapter;
import com.sysanex.mapcomponent.view.routeresult.RouteResultFragment;
import com.sysanex.mapcomponent.view.search.SearchListFragment;
import com.sysanex.wizcartoviewer.data.MapDescript;
import com.sysanex.wizcartoviewer.data.PoiInfo;
import com.sysanex.wizcartoviewer.viewer.DataProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class OverlayFragment extends BaseFragment implements View.OnClickListener, BaseDialog.OnDialogInterationListener
{
	/**
	 * Request code passed to SearchListFragment; onFragmentResult handles the search result only
	 * when this code comes back with non-null data.
	 */
	private final static int REQUEST_SEARCH_POI = 200;				// 폴리곤 검색
	/**
	 * Direction-pad zones 1 to 5 are returned by getTouchControl and consumed by
	 * selectControlerButton and the touch listener; any value of 0 or below means "restore all
	 * buttons to normal".
	 */
	private final static int CONTROL_VAL_UP = 1;    				// 화살표
	private final static int CONTROL_VAL_RIGHT = 2; 				// 화살표
	private final static int CONTROL_VAL_DOWN = 3;  				// 화살표
	private final static int CONTROL_VAL_LEFT = 4;  				// 화살표
	private final static int CONTROL_VAL_CENTER = 5;    			// 가운데


	private View m_vRootView; 										// 뷰
	private FloorCateAdapter faCateAdapter; 						// 건물 리스트뷰 어댑터
	private FloorAdapter faFloorAdapter; 							// 층 리스트뷰 어댑터
	private ListView lvCate;										// 건물 리스트뷰
	private FrameLayout flCate; 									// 건물 프레임레이아웃
	private TextView tvCate;										// 건물 텍스트뷰
	private ListView lvFloor;										// 층 리스트뷰
	private FrameLayout flFloor;									// 층 프레임레이아웃
	private TextView tvFloor;										// 층 텍스트뷰
	private Button btSearch; 										// 검색
	private Button btFacility;  									// POI
	private Button btCurrent;   									// 현재 위치
	private ImageView ivConUp;  									// 맵 컨트롤 이미지
	private ImageView ivConRight;   								// 맵 컨트롤 이미지
	private ImageView ivConDown;    								// 맵 컨트롤 이미지
	private ImageView ivConLeft;    								// 맵 컨트롤 이미지
	private ImageView ivConCenter;  								// 맵 컨트롤 이미지
	private ArrayList<String> arrGroupName; 						// 건물 이름 리스트

	private boolean alreadyShowAnimation = false;
	/**
	 * 0 means no list animation is pending, 1 means the building list is sliding in, 2 means the
	 * floor list is; the animation end callback reads this value to hide flCate or flFloor, then
	 * resets it to 0.
	 */
	private int nAnimationFloor = 0;								// 리스트 애니메이션 상태
	/**
	 * Holds the group name in display form: in English mode "동" has already been replaced with
	 * "Bldg", so every comparison against it converts each map's group name the same way first.
	 */
	private String strSelectGroup = "1 동";							// 하부메뉴 선택 그룹명
	private String strSelectFloor = "1F";							// 하부메뉴 선택 층명

	private CommonDialog m_pCommDialog;
	private ListDialog dialogList;									// 리스트 다이얼로그
	private POISelectDialog dialogPOISelect;
	private LanguageManager m_pLanguage;
	/**
	 * Zone captured on ACTION_DOWN and reused on release, so the release event is sent for the
	 * same direction that was pressed even if the finger has moved to another zone.
	 */
	private int m_nControlTouchDown = CONTROL_VAL_UP;    			// 맵 컨트롤 터치 상태

	private long m_nTouchTime = 0;  								// 터치 시간
	private PoiInfo m_pPoiInfo; 									// 선택한 POI 데이터

	private boolean m_bDrawUI = true;               				// UI Draw 여부
	/**
	 * Set true as soon as a list opens; cleared only by the delayed handler message, so it stays
	 * true for 300 ms after the last list closes.
	 */
	private boolean m_bShowListView = false;   	    				// 리스트뷰 Show 여부

	private ArrayList<String> arrFloorList; 						// 층 리스트

	/**
	 * 버튼 공통 터치 리스너
	 */
	@Override
	public void onClick(View v)
	{
		// Repeated clicks rejected by PreventDoubleClickUtil are logged and ignored before any
		// action runs.
		if (PreventDoubleClickUtil.getInstance().isAvailableClick(v) == false)
		{
			Trace.Warning("-- Double clicked : " + getClass().getSimpleName());
			return;
		}
		int nId = v.getId();

		if (nId == R.id.OVERLAY_BT_BACK)
		{
			((AbstractMapActivity)getActivity()).quit();
		}
		else if(nId == R.id.OVERLAY_FL_CATE)
		{
			// The two frame buttons return early so the closing calls at the end of the method do
			// not immediately hide the list just opened; the other list is closed so only one is
			// shown.
			showCategoryPopup(true);
			showFloorPopup(false);
			return;
		}
		else if(nId == R.id.OVERLAY_FL_FLOOR)
		{
			showFloorPopup(true);
			showCategoryPopup(false);
			((AbstractMapActivity)getActivity()).printLogInfo();
			return;
		}
		else if (nId == R.id.OVERLAY_BT_SEARCH)
		{
			startFragmentForResult(new SearchListFragment(), REQUEST_SEARCH_POI);
		}
		else if(nId == R.id.OVERLAY_BT_FACILITY)
		{
			((AbstractMapActivity)getActivity()).printLogInfo();
			showFacilityDialog();
		}
		else if(nId == R.id.OVERLAY_BT_CURRENT)
		{
			((AbstractMapActivity)getActivity()).moveMyPosition();
		}
		// Every other handled button, and any unknown id, falls through here and closes both
		// lists, which also refreshes both labels.
		showCategoryPopup(false);
		showFloorPopup(false);
	}

	/**
	 * 컨트롤 버튼 터치 좌표 반환 함수
	 */
	private int getTouchControl(MotionEvent event)
	{
		// Makes the touch relative to the pad centre given by the x_110 and y_110 dimensions;
		// touches closer than the y_53 dimension are the centre button.
		float x = event.getX() - getAppContext().getResources().getDimension(R.dimen.x_110);
		float y = event.getY() - getAppContext().getResources().getDimension(R.dimen.y_110);

		float distance = (float)Math.sqrt(x * x + y * y);
		if (distance < getAppContext().getResources().getDimension(R.dimen.y_53))
		{
			return CONTROL_VAL_CENTER;
		}
		else
		{
			// The angle is in degrees of the offset from the horizontal axis; under 45 means a
			// horizontal zone, with the sign of x or y choosing the side. For x = 60, y = 20,
			// atan(1/3) is about 18.4 degrees, giving RIGHT. For x = -10, y = -80, atan(8) is
			// about 82.9 degrees and y is negative (screen y grows downward), giving UP. When x is
			// 0 with y nonzero, float division yields an infinity whose atan is ±90 degrees, so a
			// vertical zone is chosen.
			float tan = (float)(Math.atan(y / x) * 180 / Math.PI);
			if (Math.abs(tan) < 45)
			{
				if (x > 0)
				{
					return CONTROL_VAL_RIGHT;
				}
				else
				{
					return CONTROL_VAL_LEFT;
				}
			}
			else
			{
				if (y > 0)
				{
					return CONTROL_VAL_DOWN;
				}
				else
				{
					return CONTROL_VAL_UP;
				}
			}
		}
	}

	/**
	 * 메뉴 버튼 인터렉션 액션
	 */
	private AnimationSet makeMoveAnimation(long startOffset, float fromy, float toy)
	{
		AnimationSet animationSet;
		// The false argument lets each child animation keep its own interpolator; both children
		// share the same duration and start delay, so the view slides and fades in together.
		animationSet = new AnimationSet(false);
		// MoveAnimation
		TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, fromy, toy);
		moveAnimation.setDuration(200);
		moveAnimation.setStartOffset(startOffset);

		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1.0f);
		alphaAnim.setDuration(200);
		alphaAnim.setStartOffset(startOffset);

		animationSet.addAnimation(moveAnimation);
		animationSet.addAnimation(alphaAnim);

		return animationSet;
	}

	/**
	 * 리스트 인터렉션 액션
	 */
	private AnimationSet makeMoveFloorAnimation(long offsetAnim, float startY, float endY)
	{
		AnimationSet animationSet;
		animationSet = new AnimationSet(false);
		// MoveAnimation
		TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, startY, endY);
		// Here the parameter is the duration, not a delay; both the slide and the fade-in take
		// offsetAnim milliseconds and start at once.
		moveAnimation.setDuration(offsetAnim);

		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1.0f);
		alphaAnim.setDuration(offsetAnim);

		animationSet.addAnimation(moveAnimation);
		animationSet.addAnimation(alphaAnim);

		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The collapsed frame is hidden only after the list has finished sliding in; with
				// nAnimationFloor at 0 nothing is hidden.
				if(nAnimationFloor == 1)
				{
					flCate.setVisibility(View.GONE);
				}
				else if(nAnimationFloor == 2)
				{
					flFloor.setVisibility(View.GONE);
				}
				nAnimationFloor = 0;
			}
		});
		return animationSet;
	}

	/**
	 * 컨트롤 버튼 변환 함수 - 액션에 따라 컨트롤 버튼 뷰 변환
	 */
	private void selectControlerButton(int nType)
	{
		// Cases 1 to 5 switch one button to its pressed image and leave the others as they are;
		// the centre button uses a separate English image set.
		switch (nType)
		{
			case CONTROL_VAL_UP:
				// 이미지 변환
				ivConUp.setBackgroundResource(R.drawable.btn_map_cont_up_pre);
				break;
			case CONTROL_VAL_RIGHT:
				// 이미지 변환
				ivConRight.setBackgroundResource(R.drawable.btn_map_cont_right_pre);
				break;
			case CONTROL_VAL_DOWN:
				// 이미지 변환
				ivConDown.setBackgroundResource(R.drawable.btn_map_cont_down_pre);
				break;
			case CONTROL_VAL_LEFT:
				// 이미지 변환
				ivConLeft.setBackgroundResource(R.drawable.btn_map_cont_left_pre);
				break;
			case CONTROL_VAL_CENTER:
				// 이미지 변환
				if(m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH)
				{
					ivConCenter.setBackgroundResource(R.drawable.btn_map_cont_center_eng_pre);
				}
				else
				{
					ivConCenter.setBackgroundResource(R.drawable.btn_map_cont_center_pre);
				}
				break;
			// Values of 0 or below restore every button to its normal image; values above 5 change
			// nothing.
			default:
				// 0 이하일 때만 모든 버튼을 기본 이미지로 복원
				if (nType <= 0)
				{
					ivConUp.setBackgroundResource(R.drawable.btn_map_cont_up_nor);
					ivConRight.setBackgroundResource(R.drawable.btn_map_cont_right_nor);
					ivConDown.setBackgroundResource(R.drawable.btn_map_cont_down_nor);
					ivConLeft.setBackgroundResource(R.drawable.btn_map_cont_left_nor);
					// 이미지 변환
					if(m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH)
					{
						ivConCenter.setBackgroundResource(R.drawable.btn_map_cont_center_eng_nor);
					}
					else
					{
						ivConCenter.setBackgroundResource(R.drawable.btn_map_cont_center_nor);
					}
				}
				break;
		}
	}

	/**
	 * 건물 리스트 표출 함수
	 */
	private void showCategoryPopup(boolean nDrawView)
	{
		// Opening leaves the list invisible when the menu UI is hidden, but still updates the
		// adapter, the flags and the animation.
		if (nDrawView == true)
		{
			if (m_bDrawUI == true)
			{
				lvCate.setVisibility(View.VISIBLE);
			}

			// The adapter is built once over arrGroupName, which onCreateView fills; later calls
			// only move the highlight to the current group.
			if (faCateAdapter == null)
			{
				faCateAdapter = new FloorCateAdapter(arrGroupName);
				lvCate.setAdapter(faCateAdapter);
			}
			faCateAdapter.setSelectValue(strSelectGroup);
			faCateAdapter.notifyDataSetChanged();

			nAnimationFloor = 1;
			m_bShowListView = true;
			// The list slides from 80 px above the bottom of the screen to its laid-out Y over 300
			// ms. On a 1920 px screen, for example, it starts at Y 1840.
			int height = CommonUtil.getLCDHeight(getAppContext()) - 80;
			lvCate.startAnimation(makeMoveFloorAnimation(300, height, lvCate.getY()));
		}
		else
		{
			if(strSelectFloor != null)
			{
				// Closing writes the current group to the label, hides the list and shows the
				// frame again when the menu UI is visible.
				tvCate.setText(strSelectGroup);
			}
			else
			{
				tvCate.setText(" ");
			}
			lvCate.setVisibility(View.GONE);
			if (m_bDrawUI)
			{
				flCate.setVisibility(View.VISIBLE);
			}

			// The shared flag is released only when the floor list is also gone, so it stays set
			// while either list is open.
			if(lvFloor.getVisibility() == View.GONE)
			{
				setVisibleListFlag(false);
			}
		}
	}

	/**
	 * 층 리스트 표출 함수
	 */
	private void showFloorPopup(boolean nDrawView)
	{
		if (nDrawView == true)
		{
			if (m_bDrawUI == true)
			{
				lvFloor.setVisibility(View.VISIBLE);
			}

			nAnimationFloor = 2;
			int height = CommonUtil.getLCDHeight(getAppContext()) - 80;
			m_bShowListView = true;
			// The slide-in starts before the list contents are rebuilt; the rebuilt rows are
			// applied by the notifyDataSetChanged call below.
			lvFloor.startAnimation(makeMoveFloorAnimation(300, height, lvFloor.getY()));

			if(faFloorAdapter == null)
			{
				if(arrFloorList == null)
				{
					arrFloorList = new ArrayList<>();
				}
				faFloorAdapter = new FloorAdapter(arrFloorList);
				lvFloor.setAdapter(faFloorAdapter);
			}
			else
			{
				// The list passed to the adapter is reused, so clearing and refilling it here
				// changes what the adapter shows.
				arrFloorList.clear();
			}

			ArrayList<MapDescript> mapList = mapViewerManager.getMapAgent().getMapList();
			for(int nCount = 0; nCount < mapList.size(); nCount++)
			{
				String groupName = mapList.get(nCount).getGroupName();
				if(m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH)
				{
					if(!TextUtils.isEmpty(groupName))
					{
						groupName = groupName.replace("동", "Bldg");
					}
				}
				if(!TextUtils.isEmpty(groupName) && groupName.equals(strSelectGroup))
				{
					// Each matching floor is inserted at the front, so the shown order is the
					// reverse of the map list. Maps B1, 1F, 2F of one group appear as 2F, 1F, B1.
					arrFloorList.add(0, mapList.get(nCount).getMapName());
				}
			}
			faFloorAdapter.setSelectValue(strSelectFloor);
			faFloorAdapter.notifyDataSetChanged();
		}
		else
		{
			lvFloor.setVisibility(View.GONE);
			if (m_bDrawUI)
			{
				flFloor.setVisibility(View.VISIBLE);
			}

			if(strSelectFloor != null)
			{
				tvFloor.setText(strSelectFloor);
			}
			else
			{
				tvFloor.setText(" ");
			}
			if(lvCate.getVisibility() == View.GONE)
			{
				setVisibleListFlag(false);
			}
		}
	}

	/**
	 * 시설 리스트 다이얼로그 표출
	 */
	private void showFacilityDialog()
	{
		// A new list dialog is created on each press; its contents come from mapViewerManager
		// through refresh.
		dialogList = new ListDialog((AbstractMapActivity) getActivity(), this);
		dialogList.setDialogId(IMapCommand.DIALOG_ID_FAICILITIES);
		dialogList.refresh(mapViewerManager);
		dialogList.show();
	}

	/**
	 * 종료 다이얼로그 활성화
	 */
	private void showQuitDialog()
	{
		// A quit dialog that is already showing is left alone. The dialog object is created once
		// and its texts are reset on each show.
		if(m_pCommDialog != null && m_pCommDialog.isShowing())
		{
			return;
		}

		if(m_pCommDialog == null)
		{
			m_pCommDialog = new CommonDialog(getActivity(), this);
		}
		m_pCommDialog.setDialogId(IMapCommand.DIALOG_QUIT);
		m_pCommDialog.setMessage(m_pLanguage.getLanguageString(R.string.kr_finish_viewer));
		m_pCommDialog.setButton(m_pLanguage.getLanguageString(R.string.kr_no), m_pLanguage.getLanguageString(R.string.kr_yes));
		m_pCommDialog.show();
	}

	/**
	 * 층 이동시 UI 변경 함수
	 */
	public void changeFloorUI()
	{
		// Copies the group and floor of the first map whose id equals the current scene id; if no
		// map matches, the previous selection is kept.
		String sceneId = mapViewerManager.getSceneId();
		ArrayList<MapDescript> mapList = mapViewerManager.getMapAgent().getMapList();
		for (int nCount = 0; nCount < mapList.size(); nCount++)
		{
			if (sceneId.equals(mapList.get(nCount).getMapId()))
			{
				strSelectGroup = mapList.get(nCount).getGroupName();
				strSelectFloor = mapList.get(nCount).getMapName();

				if(m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH)
				{
					strSelectGroup = strSelectGroup.replace("동", "Bldg");
				}
				break;
			}
		}
		// Closing both lists writes the new selection into both labels.
		showCategoryPopup(false);
		showFloorPopup(false);

		// When the menu UI is hidden the lists are forced gone, even though the close calls above
		// only hide them when they were open.
		if (m_bDrawUI == false)
		{
			lvCate.setVisibility(View.GONE);
			lvFloor.setVisibility(View.GONE);
		}
	}

	/**
	 * 메뉴 Show 버튼 변경 함수
	 */
	public void changeShowMenu()
	{
		// Flips the menu between shown and hidden using the state last stored by setShowMenuUI.
		setShowMenuUI(!m_bDrawUI);
	}

	@Override
	public void onDialogButtonClick(BaseDialog dialog, int buttonId)
	{
		int id = dialog.getDialogId();
		if (id == IMapCommand.DIALOG_QUIT)
		{
			// For the quit dialog the right-hand button quits; any other button simply leaves the
			// dialog.
			if (buttonId == BaseDialog.BUTTON_RIGHT)
			{
				((AbstractMapActivity) getActivity()).quit();
			}
		}
		else if (id == IMapCommand.DIALOG_ID_FAICILITIES)
		{
			if (buttonId == BaseDialog.BUTTON_LEFT)
			{
				mapViewerManager.showPoiIcons();
			}
		}
		else if (id == IMapCommand.DIALOG_POI_SELECT)
		{
			if (buttonId == BaseDialog.BUTTON_LEFT)
			{
				if (m_pPoiInfo != null)
				{
					// The POI stored by showPOIDialog becomes the route destination, the current
					// position becomes the start, and the route result screen opens with request
					// code 100.
					routingManager.setDestination(m_pPoiInfo);
					routingManager.settingCurrentPostion();
					startFragmentForResult((new RouteResultFragment()), 100);
				}
			}
		}
	}

	@Override
	public void onDialogCancel(BaseDialog dialog)
	{

	}

	@Override
	public boolean onFragmentResult(int nRequestCode, int nResultCode, Intent data)
	{
		// A search result with data returns true. Result code 0 shows the chosen POI on the map;
		// REQUEST_WAYFIND routes to it when the id resolves to a POI.
		if (nRequestCode == REQUEST_SEARCH_POI)
		{
			if(data != null) {
				if(nResultCode == 0)
				{
					String sPOI = data.getStringExtra("POI_ID");
					if(!TextUtils.isEmpty(sPOI))
					{
						((DefaultMapActivity) getActivity()).onClickPoi(sPOI);
					}
				}
				else if(nResultCode == FragmentUtils.REQUEST_WAYFIND)
				{
					String sPOI = data.getStringExtra("POI_ID");
					PoiInfo poiInfo = mapViewerManager.getPoiInfo(sPOI);
					if(poiInfo != null)
					{
						routingManager.setDestination(poiInfo);
						routingManager.settingCurrentPostion();
						startFragmentForResult(new RouteResultFragment(), 100);
					}
				}
				return true;
			}
		}

		// Any other result re-syncs the selection from the current scene. There is no break, so
		// the last map with a matching id wins. The method then returns false.
		String sceneId = mapViewerManager.getSceneId();
		ArrayList<MapDescript> mapList = mapViewerManager.getMapAgent().getMapList();
		for (int nCount = 0; nCount < mapList.size(); nCount++)
		{
			String groupName = mapList.get(nCount).getGroupName();
			if(m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH)
			{
				groupName = groupName.replace("동", "Bldg");
			}
			if(!sceneId.equals(mapList.get(nCount).getMapId()))
			{
				continue;
			}
			strSelectGroup = groupName;
			strSelectFloor = mapList.get(nCount).getMapName();

			tvCate.setText(strSelectGroup);
		}
		showCategoryPopup(false);
		showFloorPopup(false);
		return false;
	}

	@Override
	public void onBackPressed()
	{
		// Back closes an open building list first, then an open floor list, and quits only when
		// neither is visible.
		if (lvCate.getVisibility() == View.VISIBLE)
		{
			showCategoryPopup(false);
		}
		else if (lvFloor.getVisibility() == View.VISIBLE)
		{
			showFloorPopup(false);
		}
		else
		{
			((AbstractMapActivity) getActivity()).quit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The entry animation is posted with a 1 ms delay instead of running inside onResume.
		// doAnimation sets alreadyShowAnimation, so it runs once per fragment instance.
		if(alreadyShowAnimation == false) {
			Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message message) {
					doAnimation();
					return false;
				}
			});
			handler.sendEmptyMessageDelayed(0, 1);
		}

		// Each resume re-reads the current scene so the labels follow floor changes made while
		// this fragment was paused.
		String sceneId = mapViewerManager.getSceneId();
		ArrayList<MapDescript> mapList = mapViewerManager.getMapAgent().getMapList();
		for (int nCount = 0; nCount < mapList.size(); nCount++)
		{
			String groupName = mapList.get(nCount).getGroupName();
			if(m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH)
			{
				groupName = groupName.replace("동", "Bldg");
			}
			if(!sceneId.equals(mapList.get(nCount).getMapId()))
			{
				continue;
			}
			strSelectGroup = groupName;
			strSelectFloor = mapList.get(nCount).getMapName();

			tvCate.setText(strSelectGroup);
		}
		showCategoryPopup(false);
		showFloorPopup(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		m_vRootView = inflater.inflate(R.layout.view_overlay, container, false);
		// m_pLanguage must be set before any popup or control method runs, since all of them read
		// the language mode.
		m_pLanguage = LanguageManager.getInstance();

		mapViewerManager.getSceneMap().size();

		btSearch = m_vRootView.findViewById(R.id.OVERLAY_BT_SEARCH);
		btFacility = m_vRootView.findViewById(R.id.OVERLAY_BT_FACILITY);
		btCurrent = m_vRootView.findViewById(R.id.OVERLAY_BT_CURRENT);
		lvCate = m_vRootView.findViewById(R.id.OVERLAY_LV_CATE);
		flCate = m_vRootView.findViewById(R.id.OVERLAY_FL_CATE);
		tvCate = m_vRootView.findViewById(R.id.OVERLAY_TV_CATE);
		lvFloor = m_vRootView.findViewById(R.id.OVERLAY_LV_FLOOR);
		flFloor = m_vRootView.findViewById(R.id.OVERLAY_FL_FLOOR);
		tvFloor = m_vRootView.findViewById(R.id.OVERLAY_TV_FLOOR);

		btSearch.setOnClickListener(this);
		btFacility.setOnClickListener(this);
		btCurrent.setOnClickListener(this);

		flCate.setOnClickListener(this);
		flFloor.setOnClickListener(this);
		m_vRootView.findViewById(R.id.OVERLAY_BT_BACK).setOnClickListener(this);

		ivConUp = m_vRootView.findViewById(R.id.OVERLAY_IV_CON_UP);
		ivConRight = m_vRootView.findViewById(R.id.OVERLAY_IV_CON_RIGHT);
		ivConDown = m_vRootView.findViewById(R.id.OVERLAY_IV_CON_DOWN);
		ivConLeft = m_vRootView.findViewById(R.id.OVERLAY_IV_CON_LEFT);
		ivConCenter = m_vRootView.findViewById(R.id.OVERLAY_IV_CON_CENTER);

		// The centre button starts with the image set matching the language mode; the arrow
		// buttons keep their layout images until first touched.
		if(m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH)
		{
			ivConCenter.setBackgroundResource(R.drawable.btn_map_cont_center_eng_nor);
		}
		else
		{
			ivConCenter.setBackgroundResource(R.drawable.btn_map_cont_center_nor);
		}

		// 건물 리스트
		lvCate.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String sceneId = "";
				// The chosen group is stored before the popup closes so the label shows it. The
				// group's map is then found and loaded as described below.
				strSelectGroup = (String)faCateAdapter.getItem(position);

				showCategoryPopup(false);

				ArrayList<MapDescript> mapList = mapViewerManager.getMapAgent().getMapList();
				boolean isFirst = false;
				for(int nCount = 0; nCount < mapList.size(); nCount++)
				{
					String groupName = mapList.get(nCount).getGroupName();
					if(m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH)
					{
						groupName = groupName.replace("동", "Bldg");
					}
					if(!groupName.equals(strSelectGroup))
					{
						continue;
					}
					// The group's "1F" map is loaded if it exists. If not, the first map of the
					// group in list order is used. An earlier non-1F match is overwritten by a
					// later 1F. If no map matches the group, sceneId stays "" and loadScene gets
					// an empty id.
					if("1F".equals(mapList.get(nCount).getMapName()))
					{
						sceneId = mapList.get(nCount).getMapId();
						isFirst = true;
					}
					else
					{
						if(isFirst)
						{
							continue;
						}

						sceneId = mapList.get(nCount).getMapId();
						isFirst = true;
					}
				}
				mapViewerManager.loadScene(sceneId);
			}
		});

		// 층 리스트
		lvFloor.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Every map in the selected group whose name equals the chosen floor is passed to
				// loadScene, once per match.
				strSelectFloor = (String)faFloorAdapter.getItem(position);
				showFloorPopup(false);

				ArrayList<MapDescript> mapList = mapViewerManager.getMapAgent().getMapList();
				for(int nCount = 0; nCount < mapList.size(); nCount++)
				{
					String groupName = mapList.get(nCount).getGroupName();
					if(m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH)
					{
						groupName = groupName.replace("동", "Bldg");
					}
					if(!groupName.equals(strSelectGroup))
					{
						continue;
					}
					if(mapList.get(nCount).getMapName().equals(strSelectFloor))
					{
						String sceneId = mapList.get(nCount).getMapId();
						mapViewerManager.loadScene(sceneId);
					}
				}
			}
		});

		// 맵 조작 컨트롤 터치
		m_vRootView.findViewById(R.id.OVERLAY_FL_CONROL).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// ACTION_DOWN highlights the zone and starts a camera move in that direction; the
				// centre zone resets the camera instead and has no matching release.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					m_nControlTouchDown = getTouchControl(event);
					if (m_nControlTouchDown <= 0)
					{
						return false;
					}
					selectControlerButton(m_nControlTouchDown);
					switch (m_nControlTouchDown)
					{
						case CONTROL_VAL_RIGHT:
							mapViewerManager.getMapAgent().DirectionPressDown(DataProperty.CAMERA_DIRECTION.RIGHT);
							break;
						case CONTROL_VAL_LEFT:
							mapViewerManager.getMapAgent().DirectionPressDown(DataProperty.CAMERA_DIRECTION.LEFT);
							break;
						case CONTROL_VAL_UP:
							mapViewerManager.getMapAgent().DirectionPressDown(DataProperty.CAMERA_DIRECTION.UP);
							break;
						case CONTROL_VAL_DOWN:
							mapViewerManager.getMapAgent().DirectionPressDown(DataProperty.CAMERA_DIRECTION.DOWN);
							break;
						case CONTROL_VAL_CENTER:
							mapViewerManager.initialCameraInfo();
							break;
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE)
				{

				}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					// Release, cancel and outside all restore the images and stop the direction
					// stored at ACTION_DOWN.
					selectControlerButton(0);
					switch (m_nControlTouchDown)
					{
						case CONTROL_VAL_RIGHT:
							mapViewerManager.getMapAgent().DirectionPressUp(DataProperty.CAMERA_DIRECTION.RIGHT);
							break;
						case CONTROL_VAL_LEFT:
							mapViewerManager.getMapAgent().DirectionPressUp(DataProperty.CAMERA_DIRECTION.LEFT);
							break;
						case CONTROL_VAL_UP:
							mapViewerManager.getMapAgent().DirectionPressUp(DataProperty.CAMERA_DIRECTION.UP);
							break;
						case CONTROL_VAL_DOWN:
							mapViewerManager.getMapAgent().DirectionPressUp(DataProperty.CAMERA_DIRECTION.DOWN);
							break;
					}
				}
				// Returning true claims the gesture, so the pad keeps receiving the move and
				// release events after ACTION_DOWN.
				return true;
			}
		});

		m_vRootView.findViewById(R.id.OVERLAY_RL_CON).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Any touch on this container closes both lists. It returns false, so the
					// touch is not consumed.
					showCategoryPopup(false);
					showFloorPopup(false);
				}
				return false;
			}
		});

		ArrayList<MapDescript> mapList = mapViewerManager.getMapAgent().getMapList();
		// Builds the distinct building names in first-seen order. Empty group names and names
		// containing "건물이동" are skipped, and English mode converts "동" before de-duplicating.
		arrGroupName = new ArrayList<String>();
		for (int nCount = 0; nCount < mapList.size(); nCount++)
		{
			String groupName = mapList.get(nCount).getGroupName();
			if(TextUtils.isEmpty(groupName) || groupName.contains("건물이동"))
			{
				continue;
			}
			if(m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH)
			{
				groupName = groupName.replace("동", "Bldg");
			}
			// Only groups that pass the filter above can become the initial selection.
			if(mapViewerManager.getSceneId().equals(mapList.get(nCount).getMapId()))
			{
				strSelectGroup = groupName;
				strSelectFloor = mapList.get(nCount).getMapName();
				tvCate.setText(strSelectGroup);
			}
			if(!arrGroupName.contains(groupName))
			{
				arrGroupName.add(groupName);
			}
		}
		showCategoryPopup(false);
		showFloorPopup(false);

		((DefaultMapActivity)getActivity()).isShowRoutingUI();
		// Clears the guard of showRotationButton; this is the only place it is reset after a call
		// sets it.
		isAnimate = false;
		return m_vRootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	public boolean isUseAnimation()
	{
		return false;
	}

	public void setShowMenuUI(boolean bShow)
	{
		// Views are looked up by id on each call. The local list variables refer to the same ids
		// as the fields.
		LinearLayout back = m_vRootView.findViewById(R.id.OVERLAY_LL_BACK);				// 상부 뒤로가기 버튼.
		LinearLayout menu = m_vRootView.findViewById(R.id.OVERLAY_LL_MENU);				// 상부 시설 검색 버튼.
		FrameLayout cate = m_vRootView.findViewById(R.id.OVERLAY_FL_CATE);				// 하부 건물 이동 프레임 레이아웃.
		FrameLayout floor = m_vRootView.findViewById(R.id.OVERLAY_FL_FLOOR);			// 하부 층 이동 프레임 레이아웃.
		FrameLayout control = m_vRootView.findViewById(R.id.OVERLAY_FL_CONROL);        	// 하부 맵 조작 버튼.
		ListView lvCate = m_vRootView.findViewById(R.id.OVERLAY_LV_CATE);				// 건물 리스트뷰.
		ListView lvFloor = m_vRootView.findViewById(R.id.OVERLAY_LV_FLOOR);				// 층 리스트뷰.
		if (bShow)
		{
			back.setVisibility(View.VISIBLE);
			menu.setVisibility(View.VISIBLE);
			cate.setVisibility(View.VISIBLE);
			floor.setVisibility(View.VISIBLE);
			control.setVisibility(View.VISIBLE);
			// Both branches hide the lists, so showing the menu always returns to the collapsed
			// frames.
			lvCate.setVisibility(View.GONE);
			lvFloor.setVisibility(View.GONE);
		}
		else
		{
			back.setVisibility(View.GONE);
			menu.setVisibility(View.GONE);
			cate.setVisibility(View.GONE);
			floor.setVisibility(View.GONE);
			control.setVisibility(View.GONE);
			lvCate.setVisibility(View.GONE);
			lvFloor.setVisibility(View.GONE);
		}
		// Recorded last; the popup methods read it to decide whether lists and frames may become
		// visible.
		m_bDrawUI = bShow;
	}

	public void setVisibleListFlag(boolean bShow)
	{
		if (bShow)
		{
			// Opening sets the flag at once. Closing clears it 300 ms later through message 1000,
			// and earlier pending messages are removed first so only one clear is queued. Closing
			// twice 200 ms apart clears the flag 300 ms after the second close.
			m_bShowListView = bShow;
		}
		else
		{
			handler.removeMessages(1000);
			handler.sendEmptyMessageDelayed(1000, 300);
		}
	}

	private boolean isAnimate;
	public void showRotationButton(final boolean nDrawView)
	{
		// Once set, isAnimate makes further calls return early until onCreateView clears it.
		if(isAnimate)
		{
			return;
		}
		isAnimate = true;

		// Animates a value from 100 to 0 when showing and from 0 to 100 when hiding, over 500 ms
		// with deceleration; the update listener has an empty body.
		ValueAnimator animator =ValueAnimator.ofFloat(nDrawView ? 100f : 0f, nDrawView ? 0f : 100f);
		animator.setDuration(500);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
			}
		});

		animator.start();
	}

	public void showPOIDialog(PoiInfo info)
	{
		// The POI dialog is created once and reused; m_pPoiInfo keeps the POI so the dialog's left
		// button can route to it.
		if (dialogPOISelect == null)
		{
			dialogPOISelect = new POISelectDialog(getActivity(), this, false);
			dialogPOISelect.setDialogId(IMapCommand.DIALOG_POI_SELECT);
		}

		m_pPoiInfo = info;

		String color = "SEC_BLUE";
		String sectionId = info.getSectionId();

		if (sectionId != null)
		{
			color = "SEC_BLUE";
			// Copying into a TreeMap orders the section ids by natural String order. The colour is
			// then chosen by the position of this POI's section among the first three keys.
			TreeMap<String, String> sectionMap = new TreeMap<String, String>(mapViewerManager.getSectionMap());
			Iterator<String> iterator = sectionMap.keySet().iterator();
			// With more than two sections, the first key gives blue, the second yellow and the
			// third green; any other id stays blue. With keys "A", "B", "C", section "B" gives
			// yellow. With two or fewer sections, or no section id, the colour is always blue.
			if (sectionMap.size() > 2)
			{
				String id = iterator.next();
				if (!sectionId.equals(id))
				{
					id = iterator.next();
					if (sectionId.equals(id))
					{
						color = "SEC_YELLOW";
					}
					else
					{
						id = iterator.next();
						if (sectionId.equals(id))
						{
							color = "SEC_GREEN";
						}
						else
						{
							color = "SEC_BLUE";
						}
					}
				}
			}
		}
		dialogPOISelect.setPOIName(info.getPoiName());
		dialogPOISelect.setSectionInfo(color);
		dialogPOISelect.show();
	}

	public void doAnimation()
	{
		alreadyShowAnimation = true;

		// Each button starts shifted up by btSearch's Y and slides down to its place while fading
		// in, after a 200 ms delay.
		btSearch.startAnimation(makeMoveAnimation(200, (float)0 - btSearch.getY(), (float) 0));
		btFacility.startAnimation(makeMoveAnimation(200, (float)0 - btSearch.getY(), (float) 0));
		btCurrent.startAnimation(makeMoveAnimation(200, (float)0 - btSearch.getY(), (float) 0));
	}

	public boolean getVisibleListFlag()
	{
		return m_bShowListView;
	}

	/**
	 * Message 1000 is the delayed clear queued by setVisibleListFlag(false); other message codes
	 * are ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1000)
			{
				m_bShowListView = false;
			}
		}
	};
}
