/*
 * Runs the point-of-interest search screen. It shows POIs grouped under initial-letter buckets
 * with category tabs, an overlay of recent search words, and live keyword results. setPoiListData
 * sorts every named POI into a bucket for the current language. changeCategorySearch copies the
 * buckets that pass the selected tab into the expandable list. Typing calls changePOItoInput,
 * which fills the flat result list. setSearchType switches between the three panels, and choosing
 * a POI stores its name in the preference-backed history before finishFragment returns its id
 * under POI_ID.
 */
package com.sysanex.mapcomponent.view.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.data.IMapCommand;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.utils.CommonUtil;
import com.sysanex.mapcomponent.utils.PreferenceUtil;
import com.sysanex.mapcomponent.view.common.BaseFragment;
import com.sysanex.mapcomponent.view.common.ClearableEditText;
import com.sysanex.mapcomponent.view.common.FragmentUtils;
import com.sysanex.mapcomponent.view.search.adapter.RecentSearchAdapter;
import com.sysanex.mapcomponent.view.search.adapter.SearchAdapter;
import com.sysanex.mapcomponent.view.search.adapter.SearchPOIAdapter;
import com.sysanex.mapcomponent.view.search.data.SearchData;
import com.sysanex.mapcomponent.view.search.data.SearchPOIInfo;
import com.sysanex.mapcomponent.view.search.interfaces.ISearchListener;
import com.sysanex.wizcartoviewer.data.MapDescript;
import com.sysanex.wizcartoviewer.data.PoiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Serves as its own click listener for the category tabs, back button and clear icon. It is also
 * the ISearchListener handed to all three adapters, so their row actions come back through
 * onSelectPOI.
 */
public class SearchListFragment extends BaseFragment implements View.OnClickListener, ISearchListener {

    private Context context;
    private View vRootView;

    private ClearableEditText etInputText;
    private ExpandableListView lvSearchList;
    private TextView m_tvTouchSign;

    /**
     * Holds every initial-letter bucket for the current language, empty ones included, in table
     * order. Each bucket's nIndex therefore equals its position, and indexes from
     * getTouchGroupIndex can be used directly on this list.
     */
    private ArrayList<SearchData> arrAllPOIData;
    /**
     * Category-filtered view holding only non-empty buckets. changeCategorySearch clears and
     * refills this same list object, which spListAdapter was constructed with, instead of
     * assigning a new list.
     */
    private ArrayList<SearchData> arrSearchPOIData;
    /**
     * Keyword matches for m_saResultAdapter. It stays null until the first switch to
     * SEARCH_TYPE_RESULT creates it together with that adapter.
     */
    private ArrayList<SearchPOIInfo> arrSearchResultData;
    /**
     * Recent search words, newest first, mirrored in preferences as one string joined with ';'.
     */
    private ArrayList<String> m_arrHistoryWord;

    private RecentSearchAdapter m_rsRecentAdapter;
    private SearchAdapter m_saResultAdapter;

    private SearchPOIAdapter spListAdapter;

    private RecentSearchDB recnetDB;
    private LanguageManager m_pLanguage;

    /**
     * isHangul tests characters against these bounds. Dividing a syllable's offset from
     * HANGUL_BEGIN_UNICODE by HANGUL_BASE_UNIT yields 0 to 18, e.g. (55203 - 44032) / 588 = 18,
     * which indexes the 19 entries of INITIAL_SOUND.
     */
    private static final char HANGUL_LAST_UNICODE = 55203;
    private static final char HANGUL_BASE_UNIT = 588;
    private static final char HANGUL_BEGIN_UNICODE = 44032;
    private static final char[] INITIAL_SOUND = {12593, 12594, 12596, 12599, 12600, 12601, 12609, 12610, 12611, 12613, 12614, 12615, 12616, 12617, 12618, 12619, 12620, 12621, 12622};

    //AZ,FJ,KO,PT,UZ
    private static final String[] INITIAL_ENGLISH = {"A~E", "F~J", "K~O", "P~T", "U~Z", "ㄱ#1"};
    /**
     * Bucket titles: 15 for Korean and 6 for English. In each table the last entry collects names
     * whose first character falls outside the other buckets, and getTouchGroupIndex caps at those
     * last indices, 14 and 5.
     */
    private static final String[] INITIAL_KOREA = {"ㄱ", "ㄴ", "ㄷ", "ㄹ", "ㅁ", "ㅂ", "ㅅ", "ㅇ", "ㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ", "A1#"};

    /**
     * Current screen mode and selected category. Both start at 0, which matches no constant, so
     * the first setSearchType and setSearchSubType calls are not skipped by their same-value
     * checks.
     */
    private int nSearchType = 0;
    private int nSearchSelType = 0;

    /**
     * Keys of the first three sections in ascending order, filled by initialize and compared with
     * each POI's type in checkPOICategory.
     */
    private String strSection1 = "";
    private String strSection2 = "";
    private String strSection3 = "";

    /**
     * Category filters; BLUE, YELLOW and GREEN select strSection1, strSection2 and strSection3
     * respectively.
     */
    private final static int SEARCH_SUBTYPE_ALL = 100;
    private final static int SEARCH_SUBTYPE_BLUE = 101;
    private final static int SEARCH_SUBTYPE_YELLOW = 102;
    private final static int SEARCH_SUBTYPE_GREEN = 103;


    /**
     * NORMAL shows the bucket list, RECENT lays the history panel over it, and RESULT hides both
     * and shows keyword matches.
     */
    private final static int SEARCH_TYPE_NORMAL = 1000;
    private final static int SEARCH_TYPE_RECENT = 1001;
    private final static int SEARCH_TYPE_RESULT = 1002;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.SEARCH_LIST_BT_BACK) {
                hideKeyboard();
                finishFragment();
            }
        }
    };

    /**
     * Puts the keyword into the arguments bundle under "KEYWORD"; the platform keeps that bundle
     * when it recreates the fragment.
     */
    public static SearchListFragment newInstance(String strParam1) {
        SearchListFragment fragment = new SearchListFragment();
        Bundle args = new Bundle();
        args.putString("KEYWORD", strParam1);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchListFragment() {
        // Required empty public constructor
    }

    private TextWatcher m_textWatcherInput = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ImageView imvClear = (ImageView) vRootView.findViewById(R.id.SEARCH_IV_CLEAR);
            // Each edit that leaves text reruns the search over all POIs. Coming from RECENT it
            // first switches to RESULT, whose first use creates arrSearchResultData and the
            // adapter that changePOItoInput fills. Emptying the field falls back to the recent
            // list and hides the clear icon.
            if (s != null && s.toString() != null && s.toString().length() > 0) {
                if (nSearchType == SEARCH_TYPE_RECENT) {
                    setSearchType(SEARCH_TYPE_RESULT);
                }
                changePOItoInput(s.toString());
                imvClear.setVisibility(View.VISIBLE);
            } else {
                setSearchType(SEARCH_TYPE_RECENT);
                imvClear.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        vRootView = inflater.inflate(R.layout.view_searchlist, container, false);
        // initialize must come first, since it sets m_pLanguage and lvSearchList, which
        // setPoiListData reads. History is loaded before any switch to RECENT binds it to an
        // adapter. setPoiListData creates arrSearchPOIData and spListAdapter, which the filtering
        // in setSearchSubType uses.
        initialize();

        initialHistoryData();
        setPoiListData(mapViewerManager.getPoiMaps());

        recnetDB = new RecentSearchDB(context);
        // Applies the initial mode and tab. Because the fields start at 0, both calls run in full:
        // the panels are laid out, the ALL tab is highlighted and the list is filtered again.
        setSearchType(SEARCH_TYPE_NORMAL);
        setSearchSubType(SEARCH_SUBTYPE_ALL);
        return vRootView;
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // Back first closes the recent overlay and returns to NORMAL. From NORMAL or RESULT it
        // closes the fragment.
        if (nSearchType == SEARCH_TYPE_RECENT) {
            setSearchType(SEARCH_TYPE_NORMAL);
        } else {
            finishFragment();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.SEARCH_TV_CATE_ALL) {
            setSearchSubType(SEARCH_SUBTYPE_ALL);
        } else if (v.getId() == R.id.SEARCH_TV_CATE_MEDICAL) {
            setSearchSubType(SEARCH_SUBTYPE_BLUE);
        } else if (v.getId() == R.id.SEARCH_TV_CATE_REGIST) {
            setSearchSubType(SEARCH_SUBTYPE_YELLOW);
        } else if (v.getId() == R.id.SEARCH_TV_CATE_CONVIENIENT) {
            setSearchSubType(SEARCH_SUBTYPE_GREEN);
        } else if (v.getId() == R.id.SEARCH_LIST_BT_BACK) {
            hideKeyboard();
            finishFragment();
        } else if (v.getId() == R.id.SEARCH_IV_CLEAR) {
            // Emptying the text fires the watcher, which returns the screen to RECENT mode.
            etInputText.setText("");
        }
    }

    @Override
    public void onSelectPOI(int nAction, String strPoiID) {
        // Move and way-find both record the POI's name in history and return its id under POI_ID.
        // They differ only in the request code given to finishFragment: 0 or REQUEST_WAYFIND.
        if (nAction == ACT_MOVE_POI) {
            addSearchHistory(mapViewerManager.getPoiInfo(strPoiID).getPoiName());
            hideKeyboard();

            Intent arguments = new Intent();
            arguments.putExtra("POI_ID", strPoiID);
            finishFragment(0, arguments);

        } else if (nAction == ACT_WAYFIND_POI) {
            addSearchHistory(mapViewerManager.getPoiInfo(strPoiID).getPoiName());
            hideKeyboard();
            Intent arguments = new Intent();
            arguments.putExtra("POI_ID", strPoiID);
            finishFragment(FragmentUtils.REQUEST_WAYFIND, arguments);

        } else if (nAction == ACT_DELETE_HISTORY) {
            // The string is compared with each history word for removal. deleteSearchHistory also
            // rewrites the preferences and the empty-history panel, and the adapter is refreshed
            // afterwards so it redraws the shortened list.
            deleteSearchHistory(strPoiID);
            m_rsRecentAdapter.notifyDataSetChanged();
        }
    }

    private void initialize() {

        m_pLanguage = LanguageManager.getInstance();

        etInputText = (ClearableEditText) vRootView.findViewById(R.id.SEARCH_LIST_ET_KEYWORD);
        etInputText.addTextChangedListener(m_textWatcherInput);
        lvSearchList = (ExpandableListView) vRootView.findViewById(R.id.SEARCH_LV_DEFAULT);
        ListView resultList = (ListView) vRootView.findViewById(R.id.SEARCH_LV_INPUT);
        ListView historyList = (ListView) vRootView.findViewById(R.id.SEARCH_LV_RECENT);

        TextView cate_all = (TextView) vRootView.findViewById(R.id.SEARCH_TV_CATE_ALL);
        TextView cate_medical = (TextView) vRootView.findViewById(R.id.SEARCH_TV_CATE_MEDICAL);
        TextView cate_registration = (TextView) vRootView.findViewById(R.id.SEARCH_TV_CATE_REGIST);
        TextView cate_conveniient = (TextView) vRootView.findViewById(R.id.SEARCH_TV_CATE_CONVIENIENT);
        TextView tvSearch = (TextView) vRootView.findViewById(R.id.SEARCH_LIST_TV_SEARCH);
        TextView tvNoData = (TextView) vRootView.findViewById(R.id.SEARCH_TV_NODATA);

        Button btnBack = (Button) vRootView.findViewById(R.id.SEARCH_LIST_BT_BACK);

        m_tvTouchSign = (TextView) vRootView.findViewById(R.id.SEARCH_TV_BAR);
        ImageView imvSearchEng = (ImageView) vRootView.findViewById(R.id.SEARCH_IV_BAR);
        m_tvTouchSign.setVisibility(View.GONE);

        cate_all.setOnClickListener(this);
        cate_medical.setOnClickListener(this);
        cate_registration.setOnClickListener(this);
        cate_conveniient.setOnClickListener(this);

        btnBack.setOnClickListener(this);
        vRootView.findViewById(R.id.SEARCH_IV_CLEAR).setOnClickListener(this);
        vRootView.findViewById(R.id.SEARCH_IV_CLEAR).setVisibility(View.GONE);
        vRootView.findViewById(R.id.SEARCH_FL_RECENT).setOnClickListener(this);

        tvSearch.setText(m_pLanguage.getLanguageString(R.string.kr_search));
        etInputText.setHint(m_pLanguage.getLanguageString(R.string.kr_search));
        tvNoData.setText(m_pLanguage.getLanguageString(R.string.kr_search_no_data));

        // Swaps the side index image for the English one, whose layout matches the six-bucket
        // spacing used by getTouchGroupIndex.
        if (m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH) {
            imvSearchEng.setBackgroundResource(R.drawable.index_eng);
        }

        // Copying into a TreeMap orders the section keys ascending, so which sections land on the
        // three tabs is stable regardless of the source map's iteration order.
        TreeMap<String, String> sectionMap = new TreeMap<String, String> (mapViewerManager.getSectionMap());


        Iterator<String> iterator = sectionMap.keySet().iterator() ;

        // With three or more sections, the first three keys label the tabs. Otherwise the tab
        // texts and strSection fields keep their earlier values.
        if(sectionMap.size() > 2) {
            strSection1 = iterator.next();
            cate_medical.setText(sectionMap.get(strSection1));

            strSection2 = iterator.next();
            cate_registration.setText(sectionMap.get(strSection2));

            strSection3 = iterator.next();
            cate_conveniient.setText(sectionMap.get(strSection3));



        }

        lvSearchList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the group click as handled. ExpandableListView then leaves
                // alone the groups that changeCategorySearch expanded.
                return true;
            }
        });

        lvSearchList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Packs group and child into one number for the adapter, e.g. group 2, child 5
                // becomes 205.
                spListAdapter.setSelectList(groupPosition * 100 + childPosition);
                spListAdapter.notifyDataSetChanged();
                return false;
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Marks the tapped result row as selected; the adapter redraws to show it.
                m_saResultAdapter.setSelectList(position);
                m_saResultAdapter.notifyDataSetChanged();
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                // Putting the word into the input fires the watcher, which switches to RESULT and
                // runs the search. The bounds check guards against a position beyond the current
                // history list.
                if (position < m_arrHistoryWord.size()) {
                    etInputText.setText(m_arrHistoryWord.get(position));
                }
            }
        });


        imvSearchEng.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Only touches inside the first 55 x-units of the index image pick a bucket.
                    // ACTION_MOVE is handled too, so dragging keeps jumping the list.
                    if (event.getX() > 0 && event.getX() < 55) {
                        final int groupIndex = getTouchGroupIndex(event.getY());
                        if (groupIndex >= 0) {
                            // Converts a bucket index into a flat row position in the expanded
                            // list, where each group takes one header row plus one row per child.
                            // Example: groups with nIndex 0 (3 children) and 2 (1 child), touch
                            // index 1. Group 0 adds 4; group 2 is past the target, so the 4 is
                            // taken back and row 0, group 0's header, is selected. A touch past
                            // the last shown group selects the row after all groups.
                            int beforeCount = 0;
                            for (int i = 0; i < arrSearchPOIData.size(); i++) {
                                if (arrSearchPOIData.get(i).nIndex < groupIndex) {
                                    beforeCount += (1 + arrSearchPOIData.get(i).arrPoiData.size());
                                } else {
                                    if (arrSearchPOIData.get(i).nIndex > groupIndex) {
                                        if (i > 0) {
                                            beforeCount -= (1 + arrSearchPOIData.get(i - 1).arrPoiData.size());
                                        }
                                    }
                                    break;
                                }
                            }
                            lvSearchList.setSelection(beforeCount);

                            // The title comes from arrAllPOIData because groupIndex counts every
                            // bucket, including those filtered out of arrSearchPOIData.
                            m_tvTouchSign.setText(arrAllPOIData.get(groupIndex).strTitle);
                            m_tvTouchSign.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    m_tvTouchSign.setVisibility(View.GONE);
                }
                // Consuming every event keeps the gesture on the index image, so later MOVE and UP
                // events arrive here.
                return true;
            }
        });

        etInputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on an empty field opens the recent list. Returning false lets the EditText
                // still handle the touch itself, for focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String strTemp = etInputText.getText().toString();
                    if (strTemp == null || strTemp.length() < 1) {
                        setSearchType(SEARCH_TYPE_RECENT);
                    }
                }
                return false;
            }
        });
    }

    private void setSearchSubType(int nSelectType) {
        // Reselecting the current tab is a no-op, so it neither repaints nor refilters.
        if (nSearchSelType == nSelectType) {
            return;
        }

        TextView cate_all = (TextView) vRootView.findViewById(R.id.SEARCH_TV_CATE_ALL);
        TextView cate_medical = (TextView) vRootView.findViewById(R.id.SEARCH_TV_CATE_MEDICAL);
        TextView cate_registration = (TextView) vRootView.findViewById(R.id.SEARCH_TV_CATE_REGIST);
        TextView cate_conveniient = (TextView) vRootView.findViewById(R.id.SEARCH_TV_CATE_CONVIENIENT);


        // All four tabs first get the same unselected colors, then only the chosen tab is given
        // its own highlight.
        int backColor = -3092272;
        int textColor = -12500671;
        cate_all.setBackgroundColor(backColor);
        cate_medical.setBackgroundColor(backColor);
        cate_registration.setBackgroundColor(backColor);
        cate_conveniient.setBackgroundColor(backColor);

        cate_all.setTextColor(textColor);
        cate_medical.setTextColor(textColor);
        cate_registration.setTextColor(textColor);
        cate_conveniient.setTextColor(textColor);

        switch (nSelectType) {
            case SEARCH_SUBTYPE_ALL:
                cate_all.setBackgroundColor(-10855846);
                cate_all.setTextColor(-1);
                break;
            case SEARCH_SUBTYPE_BLUE:
                cate_medical.setBackgroundColor(-10375698);
                cate_medical.setTextColor(-1);
                break;
            case SEARCH_SUBTYPE_YELLOW:
                cate_registration.setBackgroundColor(-1130902);
                cate_registration.setTextColor(-1);
                break;
            case SEARCH_SUBTYPE_GREEN:
                cate_conveniient.setBackgroundColor(-7681160);
                cate_conveniient.setTextColor(-1);
                break;
        }

        // The new type must be stored before filtering, because checkPOICategory reads
        // nSearchSelType.
        nSearchSelType = nSelectType;
        changeCategorySearch();
    }

    private void setSearchType(int nSelectType) {
        // Skips work when the mode is unchanged. This also stops repeated watcher calls from
        // re-laying out the panels on every keystroke.
        if (nSearchType == nSelectType) {
            return;
        }

        FrameLayout flBar = (FrameLayout) vRootView.findViewById(R.id.SEARCH_FL_BAR);
        FrameLayout flRecentList = (FrameLayout) vRootView.findViewById(R.id.SEARCH_FL_RECENT);
        FrameLayout flInput = (FrameLayout) vRootView.findViewById(R.id.SEARCH_FL_INPUT);

        switch (nSelectType) {
            case SEARCH_TYPE_NORMAL:
                flBar.setVisibility(View.VISIBLE);
                lvSearchList.setVisibility(View.VISIBLE);
                flRecentList.setVisibility(View.GONE);
                flInput.setVisibility(View.GONE);
                break;
            case SEARCH_TYPE_RECENT:
                flBar.setVisibility(View.VISIBLE);
                lvSearchList.setVisibility(View.VISIBLE);
                flInput.setVisibility(View.GONE);
                flRecentList.setVisibility(View.VISIBLE);

                ListView historyList = (ListView) vRootView.findViewById(R.id.SEARCH_LV_RECENT);

                // The recent adapter is created on first entry into RECENT and bound to
                // m_arrHistoryWord. Later entries only notify it.
                if (m_rsRecentAdapter == null) {
                    m_rsRecentAdapter = new RecentSearchAdapter(getAppContext(), m_arrHistoryWord, this);
                    historyList.setAdapter(m_rsRecentAdapter);
                }
                m_rsRecentAdapter.notifyDataSetChanged();

                FrameLayout flRecentList2 = (FrameLayout) vRootView.findViewById(R.id.SEARCH_FL_RECENT_LIST);
                // Hides the inner history list when there are no words, while still showing the
                // recent overlay frame.
                if (m_arrHistoryWord == null || m_arrHistoryWord.size() < 1) {
                    flRecentList2.setVisibility(View.GONE);
                } else {
                    flRecentList2.setVisibility(View.VISIBLE);
                }
                break;
            case SEARCH_TYPE_RESULT:
                ListView resultList = (ListView) vRootView.findViewById(R.id.SEARCH_LV_INPUT);
                // Creates the result list and its adapter on the first switch to RESULT. Before
                // that, arrSearchResultData is null.
                if (m_saResultAdapter == null) {
                    arrSearchResultData = new ArrayList<>();
                    m_saResultAdapter = new SearchAdapter(getAppContext(), arrSearchResultData, this);
                    resultList.setAdapter(m_saResultAdapter);
                }

                if (arrSearchResultData.size() < 1) {
                    resultList.setVisibility(View.GONE);
                } else {
                    resultList.setVisibility(View.VISIBLE);
                }

                flBar.setVisibility(View.GONE);
                lvSearchList.setVisibility(View.GONE);
                flInput.setVisibility(View.VISIBLE);
                flRecentList.setVisibility(View.GONE);
                break;
        }

        nSearchType = nSelectType;
    }

    private void changeCategorySearch() {
        // Rebuilds the filtered view by walking every bucket in order. A bucket gets a new
        // SearchData, with the same title and nIndex, only when its first passing POI is found.
        // Later passes append to that last entry, so empty buckets are dropped and child order is
        // kept.
        arrSearchPOIData.clear();
        for (int group = 0; group < arrAllPOIData.size(); group++) {
            boolean bIns = false;
            for (int child = 0; child < arrAllPOIData.get(group).arrPoiData.size(); child++) {
                if (checkPOICategory(arrAllPOIData.get(group).arrPoiData.get(child).strType)) {
                    if (bIns == false) {
                        SearchData pData = new SearchData();
                        pData.strTitle = arrAllPOIData.get(group).strTitle;
                        pData.nIndex = arrAllPOIData.get(group).nIndex;
                        pData.arrPoiData = new ArrayList<>();
                        pData.arrPoiData.add(arrAllPOIData.get(group).arrPoiData.get(child));
                        arrSearchPOIData.add(pData);

                        bIns = true;
                    } else {
                        arrSearchPOIData.get(arrSearchPOIData.size() - 1).arrPoiData.add(arrAllPOIData.get(group).arrPoiData.get(child));
                    }
                }
            }
        }

        // Every group is expanded after refiltering. Group clicks are consumed, so the list itself
        // does not expand or collapse them.
        int groupCount = spListAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++)
            lvSearchList.expandGroup(i);

        spListAdapter.notifyDataSetChanged();
    }

    private boolean checkPOICategory(String strType) {
        String strSecTxt = "";
        // ALL accepts every POI. The other tabs accept a POI only when its type string equals that
        // tab's section key.
        switch (nSearchSelType) {
            case SEARCH_SUBTYPE_ALL:
                return true;
            case SEARCH_SUBTYPE_BLUE:
                strSecTxt = strSection1;
                break;
            case SEARCH_SUBTYPE_YELLOW:
                strSecTxt = strSection2;
                break;
            case SEARCH_SUBTYPE_GREEN:
                strSecTxt = strSection3;
                break;
        }

        if (strSecTxt.equals(strType)) {
            return true;
        }

        return false;
    }

    private void changePOItoInput(String strInputWrods) {
        boolean bMatchAll = false;

        // A blank or whitespace-only input makes bMatchAll true, so every POI is listed.
        if (strInputWrods == null || strInputWrods.trim().length() < 1) {
            bMatchAll = true;
        }
        // Results are rebuilt from scratch on each edit, scanning buckets and children in their
        // sorted order.
        arrSearchResultData.clear();

        for (int group = 0; group < arrAllPOIData.size(); group++) {
            for (int child = 0; child < arrAllPOIData.get(group).arrPoiData.size(); child++) {
                String strTarget = arrAllPOIData.get(group).arrPoiData.get(child).strName;

                // Upper-casing both sides makes the comparison of Latin letters case-insensitive.
                if (bMatchAll || matchString(strTarget.toUpperCase(), strInputWrods.toUpperCase())) {
                    arrSearchResultData.add(arrAllPOIData.get(group).arrPoiData.get(child));
                }
            }
        }

        FrameLayout flNoneData = (FrameLayout) vRootView.findViewById(R.id.SEARCH_FL_NODATA);
        ListView resultList = (ListView) vRootView.findViewById(R.id.SEARCH_LV_INPUT);

        TextView tv = (TextView) vRootView.findViewById(R.id.SEARCH_TV_INPUT);
        String strTemp1 = m_pLanguage.getLanguageString(R.string.kr_search_result) + " ";
        String strTemp2 = " " + m_pLanguage.getLanguageString(R.string.kr_search_number);
        String strTemp = strTemp1 + arrSearchResultData.size() + strTemp2;
        SpannableStringBuilder sb = new SpannableStringBuilder(strTemp);
        // Colors the count together with its two surrounding spaces. Example: if strTemp1 has 7
        // characters and the count is 12, the span starts at index 6, the space. It ends before
        // index 7 + 2 + len2 - len2 + 1 = 10, covering the space, "12" and the following space.
        sb.setSpan(new ForegroundColorSpan(Color.rgb(92, 152, 210)), strTemp1.length() - 1, strTemp.length() - strTemp2.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(sb);

        // An empty result shows the no-data panel in place of the list.
        if (arrSearchResultData.size() > 0) {
            flNoneData.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        } else {
            flNoneData.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
        m_saResultAdapter.notifyDataSetChanged();
    }

    public void setPoiListData(HashMap<String, PoiInfo> poiMaps) {
        if (arrAllPOIData == null) {
            arrAllPOIData = new ArrayList<>();
        }
        // Reuses the same list object, clearing it so a repeated call starts from an empty bucket
        // set.
        arrAllPOIData.clear();

        if (m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_KOREA) {
            for (int i = 0; i < INITIAL_KOREA.length; i++) {
                SearchData pData = new SearchData();
                pData.strTitle = INITIAL_KOREA[i];
                pData.nIndex = i;
                pData.arrPoiData = new ArrayList<>();
                arrAllPOIData.add(pData);
            }
        } else if (m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH) {
            for (int i = 0; i < INITIAL_ENGLISH.length; i++) {
                SearchData pData = new SearchData();
                pData.strTitle = INITIAL_ENGLISH[i];
                pData.nIndex = i;
                pData.arrPoiData = new ArrayList<>();
                arrAllPOIData.add(pData);

            }
        }

        // Map descriptions supply each POI's location text, looked up by scene id below.
        ArrayList<MapDescript> arrMaps = mapViewerManager.getMapAgent().getMapList();

        if (poiMaps != null) {
            for (String poiID : poiMaps.keySet()) {
                PoiInfo pPoiItem = poiMaps.get(poiID);
                // POIs with a null or empty name are skipped, since getWordGroup reads the first
                // character.
                if (pPoiItem.getPoiName() != null && pPoiItem.getPoiName().length() >= 1) {
                    String strFullInfo = "";
                    for (int j = 0; j < arrMaps.size(); j++) {
                        // The location text is "group name + expansion + map name" from the first
                        // map whose id equals the POI's scene id. It stays empty if no map
                        // matches.
                        if (arrMaps.get(j).getMapId().equals(pPoiItem.getSceneID())) {
                            String strTemp = arrMaps.get(j).getGroupName();
                            if (m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH) {
                                strTemp = strTemp.replace("동", "Bldg");
                            }
                            strTemp += CommonUtil.getGroupExpendName(strTemp);
                            strFullInfo = strTemp + " " + arrMaps.get(j).getMapName();
                            break;
                        }
                    }

                    // Builds one result entry per named POI, carrying its name, location text, id
                    // and section.
                    SearchPOIInfo pSearchPoiInfo = new SearchPOIInfo(pPoiItem.getPoiName(), strFullInfo, pPoiItem.getPoiID(), pPoiItem.getSectionId());

                    boolean bIns = false;
                    int pos = this.getWordGroup(pPoiItem.getPoiName());
                    // Insertion sort within the bucket: the POI goes before the first existing
                    // name that compares greater, ignoring case. Example: in [Apple, Cafe], "Bank"
                    // goes at index 1. Equal names go after existing ones, and the sorted order
                    // does not depend on HashMap iteration except among ties.
                    for (int j = 0; j < arrAllPOIData.get(pos).arrPoiData.size(); j++) {
                        if (pPoiItem.getPoiName().compareToIgnoreCase(arrAllPOIData.get(pos).arrPoiData.get(j).strName) < 0) {
                            arrAllPOIData.get(pos).arrPoiData.add(j, pSearchPoiInfo);
                            bIns = true;
                            break;
                        }
                    }

                    if (bIns == false) {
                        arrAllPOIData.get(pos).arrPoiData.add(pSearchPoiInfo);
                    }
                }
            }
        }

        // The filtered list, adapter and first filtering are set up only on the first call. Later
        // calls rebuild arrAllPOIData alone, and the view reflects it at the next
        // changeCategorySearch.
        if (spListAdapter == null) {
            if (arrSearchPOIData == null) {
                arrSearchPOIData = new ArrayList<>();
            }

            spListAdapter = new SearchPOIAdapter(getAppContext(), arrSearchPOIData, this);
            lvSearchList.setAdapter(spListAdapter);

            changeCategorySearch();
        }
    }

    private int getTouchGroupIndex(float fPos) {
        int nIndex = -1;
        // Returns -1 for positions outside 0 to y_978, and also when the language is neither
        // Korean nor English.
        if (fPos < 0 || fPos > getAppContext().getResources().getDimension(R.dimen.y_978)) {
            return nIndex;
        } else {
            if (m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_KOREA) {
                // Korean buckets are y_60 apart. Example: if y_60 is 60 and y is 130, the index is
                // 2, within the cap of 14.
                nIndex = (int) (fPos / getAppContext().getResources().getDimension(R.dimen.y_60));
                if (nIndex > 14) {
                    nIndex = 14;
                }
            } else if (m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH) {
                float dUnit = (getAppContext().getResources().getDimension(R.dimen.y_170));
                // English buckets are y_170 apart, with the y_18 offset shifting each boundary up.
                // The result is capped at 5.
                fPos += getAppContext().getResources().getDimension(R.dimen.y_18);
                nIndex = (int) (fPos / dUnit);
                if (nIndex > 5) {
                    nIndex = 5;
                }
            }
            return nIndex;
        }
    }

    private int getWordGroup(String strSource) {
        int nIndex = 0;
        if (m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_KOREA) {
            char cTemp = strSource.charAt(0);
            // Offset of the first character from HANGUL_BEGIN_UNICODE, divided by
            // HANGUL_BASE_UNIT, gives the INITIAL_SOUND index 0 to 18. The branches below fold
            // those 19 values into the 14 consonant buckets. For example, 4 and 5 both lose 2 and
            // become buckets 2 and 3.
            nIndex = (cTemp - HANGUL_BEGIN_UNICODE) / (HANGUL_BASE_UNIT);
            if (nIndex < 0) {
                // Characters before the syllable range, or above index 18, go to the last bucket,
                // "A1#".
                nIndex = INITIAL_KOREA.length - 1;
            } else if (nIndex == 0 || nIndex == 1) {  //ㄱ, ㄲ
                nIndex = 0;
            } else if (nIndex <= 3) {   //ㄴ, ㄷ
                nIndex -= 1;
            } else if (nIndex <= 7) {   //ㄸ, ㄹ, ㅁ, ㅂ
                nIndex -= 2;
            } else if (nIndex <= 9) {   //ㅃ, ㅅ
                nIndex -= 3;
            } else if (nIndex <= 12) {   //ㅆ, ㅇ, ㅈ
                nIndex -= 4;
            } else if (nIndex <= 18) {   //ㅉ, ㅊ, ㅋ, ㅌ, ㅍ, ㅎ
                nIndex -= 5;
            } else {
                nIndex = INITIAL_KOREA.length - 1;
            }

        } else if (m_pLanguage.getLanguageMode() == IMapCommand.LANGUAGE_TYPE_ENGLISH) {
            char cTemp = strSource.toUpperCase().charAt(0);
            // Position in the alphabet from the upper-cased first character. Non-letters fall into
            // the last bucket, and letters are grouped five per bucket, e.g. 'P' is 15, and 15 / 5
            // = 3, which is "P~T".
            nIndex = (int) cTemp - 65;

            if (nIndex < 0 || nIndex > 25) {
                nIndex = INITIAL_ENGLISH.length - 1;
            } else {
                nIndex /= 5;
                if (nIndex > 5) {
                    nIndex = 5;
                }
            }
        }

        return nIndex;
    }

    private void showSoftkeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etInputText, InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard() {
        // Hides the keyboard using the input field's window token; it is called before every exit
        // from the screen.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(etInputText.getWindowToken(), 0);
    }

    private void initialHistoryData() {

        String strHistory = PreferenceUtil.getSearchHistory(getActivity());

        if (m_arrHistoryWord == null) {
            m_arrHistoryWord = new ArrayList<String>();
        }
        m_arrHistoryWord.clear();

        if (strHistory != null) {
            // Empty pieces are skipped, so "A;;B" yields [A, B].
            String[] arrWrods = strHistory.split(";");
            if (arrWrods != null) {
                for (int i = 0; i < arrWrods.length; i++) {
                    if (arrWrods[i].length() > 0) {
                        m_arrHistoryWord.add(arrWrods[i]);
                    }
                }
            }
        }
    }

    private void addSearchHistory(String strInput) {
        if (strInput == null) {
            return;
        }

        String strInit = strInput;

        // Builds the stored string with the new word first, followed by the other words in their
        // current order, dropping copies of it. Example: history [B, A] plus A gives "A;B", and
        // the list becomes [A, B].
        for (int i = 0; i < m_arrHistoryWord.size(); i++) {
            if (strInput.equals(m_arrHistoryWord.get(i))) {
                m_arrHistoryWord.remove(i);
                i--;
            } else {
                strInit = strInit + ";" + m_arrHistoryWord.get(i);
            }
        }

        // The word is inserted only after the loop, so the loop never meets and removes it.
        m_arrHistoryWord.add(0, strInput);

        PreferenceUtil.setSearchHistory(getActivity(), strInit);

    }

    private void deleteSearchHistory(String strInput) {
        if (strInput == null) {
            return;
        }

        String strInit = "";

        // Every entry equal to the word is removed. Stepping i back after a removal re-checks the
        // element that shifted into that slot. The rest are joined with ';' and no leading
        // separator.
        for (int i = 0; i < m_arrHistoryWord.size(); i++) {
            if (strInput.equals(m_arrHistoryWord.get(i))) {
                m_arrHistoryWord.remove(i);
                i--;
            } else {
                if (strInit.length() > 0) {
                    strInit = strInit + ";";
                }
                strInit = strInit + m_arrHistoryWord.get(i);
            }
        }

        PreferenceUtil.setSearchHistory(getActivity(), strInit);

        // Keeps the history panel's visibility consistent with the shortened list.
        FrameLayout flRecentList2 = (FrameLayout) vRootView.findViewById(R.id.SEARCH_FL_RECENT_LIST);
        if (m_arrHistoryWord == null || m_arrHistoryWord.size() < 1) {
            flRecentList2.setVisibility(View.GONE);
        } else {
            flRecentList2.setVisibility(View.VISIBLE);
        }
    }

    public static boolean matchString(String data, String search)
    {
        // Brute-force substring search: every start offset i from 0 to N is tried, and a match
        // means all search characters matched. Example: "LOBBY" with "BB" gives N = 3, and i = 2
        // matches. A longer search returns false at once, and an empty search returns true.
        final int MATCHED = search.length();
        int counter;
        final int N = data.length() - search.length();
        if( N < 0 ) {
            return false;
        }
        for (int i = 0; i <= N; i++) {
            for (counter = 0; counter < search.length(); counter++) {
                // an initial consonant in the search text matches any syllable starting with it
                if (isInitialSound(search.charAt(counter)) && isHangul(data.charAt(i + counter))) {
                    if (getInitialSound(data.charAt(i + counter)) == search.charAt(counter)) {
                        continue;
                    } else break;
                }

                if( data.charAt(i+counter) != search.charAt(counter) ) {
                    break;
                }
            }
            // counter reaches MATCHED only when the inner loop ran to the end without a break.
            if( counter == MATCHED ) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInitialSound(char c) {
        // Linear scan of the 19-entry INITIAL_SOUND table.
        for (char chOrigin : INITIAL_SOUND) {
            if (chOrigin == c) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHangul(char c) {
        // Inclusive bounds; getInitialSound relies on this range to keep its index within 0 to 18.
        return HANGUL_BEGIN_UNICODE <= c && c <= HANGUL_LAST_UNICODE;
    }

    private static char getInitialSound(char c) {
        // No range check happens here; callers pass only characters for which isHangul is true.
        int hanBegin = (c - HANGUL_BEGIN_UNICODE);
        int index = hanBegin / HANGUL_BASE_UNIT;
        return INITIAL_SOUND[index];
    }
}
