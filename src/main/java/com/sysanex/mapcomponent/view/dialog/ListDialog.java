/*
 * Lets the user pick which map sections are visible and stores the choice as a preference. refresh
 * builds one checkable row per entry of the viewer's section map and marks the IDs already saved;
 * pressing the OK button joins the checked IDs into one string, saves it and reports BUTTON_LEFT.
 * refresh must run before the list shows any rows.
 */
package com.sysanex.mapcomponent.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.manager.MapViewerManager;
import com.sysanex.mapcomponent.utils.PreferenceUtil;
import com.sysanex.mapcomponent.view.dialog.adapter.DialogListAdapter;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * List Dialog
 * Show a checkable list of sections and save the checked ones
 */
public class ListDialog extends BaseDialog implements View.OnClickListener {
    private ListView lvList;

    /**
     * Row data shared by the adapter, the item click handler, refresh and onClick; rows are
     * toggled in place and the adapter is told to redraw.
     */
    private ArrayList<ListCheckData> arrListData;
    private DialogListAdapter daListAdapter;
    private Context m_context;

    public ListDialog(Context context, final OnDialogInterationListener listener) {
        super(context, listener);
        setContentView(R.layout.dialog_list_normal);
        findViewById(R.id.DIALOG_BT_OK).setOnClickListener(this);

        ((Button)findViewById(R.id.DIALOG_BT_OK)).setText(LanguageManager.getInstance().getLanguageString(R.string.kr_done));
        lvList = (ListView) findViewById(R.id.DIALOG_LV_LIST);
        m_context = context;
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.DIALOG_BT_OK) {
            // List composition
            String strData = "";
            if (arrListData != null) {
                for (int i = 0; i < arrListData.size(); i++) {
                    // Each checked ID is prefixed with ";", so checking IDs A and C gives ";A;C";
                    // with nothing checked, or before any refresh, an empty string is saved.
                    if (arrListData.get(i).bCheck)
                        strData += ";" + arrListData.get(i).strID;
                }
            }

            // Save data
            PreferenceUtil.setPoiVisibleStatus(m_context, strData);

            if (listener != null) {
                listener.onDialogButtonClick(this, BUTTON_LEFT);
            }
        }

        dismiss();
    }

    public void refresh(MapViewerManager mapViewerManager) {
        // Rows are built only on the first call; later calls keep the same rows, so section map
        // changes after that are not picked up and only the checks are re-read.
        if (daListAdapter == null) {
            // Initialize Data
            if (arrListData == null)
                arrListData = new ArrayList<ListCheckData>();

            // Data Sorting
            TreeMap<String, String> sectionMap = new TreeMap<String, String>(mapViewerManager.getSectionMap());
            // The TreeMap orders rows by section ID key; each row takes the map value as its name
            // and the key as its ID, starting unchecked.
            for (String s : sectionMap.keySet()) {
                arrListData.add(new ListCheckData(sectionMap.get(s), s, false));
            }

            // Adapter Setting
            daListAdapter = new DialogListAdapter(arrListData);
            lvList.setAdapter(daListAdapter);

            // OnItemClickListener Setting
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any row in the list can be toggled; taps outside the list are ignored.
                    if (position < 0 || position >= arrListData.size())
                        return;

                    // Flips the row's check; nothing is saved until OK is pressed.
                    arrListData.get(position).bCheck =! arrListData.get(position).bCheck;
                    daListAdapter.notifyDataSetChanged();
                }
            });
        }

        // Check Setting
        String strStatus = PreferenceUtil.getPoiVisibleStatus(m_context);
        // All checks are cleared first, so only the saved IDs show as checked.
        // The empty piece made by the leading ";" matches no ID unless an ID is empty.
        for (int i = 0; i < arrListData.size(); i++) {
            arrListData.get(i).bCheck = false;
        }
        if (strStatus != null && strStatus.length() > 0) {
            // For ";A;C" the pieces are "", "A" and "C"; each piece checks at most the first row
            // with an equal ID, and pieces matching no row are ignored.
            String[] splits = strStatus.split(";");
            for (int i = 0; i < splits.length; i++) {
                for (int j = 0; j < arrListData.size(); j++) {
                    if (splits[i].equals(arrListData.get(j).strID)) {
                        arrListData.get(j).bCheck = true;
                        break;
                    }
                }
            }
        }
        daListAdapter.notifyDataSetChanged();
    }

    public void setButton(String message) {
        ((Button)findViewById(R.id.DIALOG_BT_OK)).setText(message);
    }

    /**
     * One row: display name, section ID and whether it is checked.
     */
    public class ListCheckData {
        public String strName = "";
        public String strID = "";
        public boolean bCheck = false;

        public ListCheckData(String strName, String strID, boolean check) {
            this.strName = strName;
            this.strID = strID;
            this.bCheck = check;
        }
    }
}
