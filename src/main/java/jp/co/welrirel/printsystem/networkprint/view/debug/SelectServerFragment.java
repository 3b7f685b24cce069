/*
 * Lets the user edit the stored server URL. It shows a text field filled from
 * ApplicationSettingsManager, a list of saved servers whose rows copy their URL into the field,
 * and back, apply and clear buttons. Each action is passed to an injected SelectServerPresenter,
 * which calls back into getInputUrl, setUrl and closeSoftKeyboad. onCreate must inject and bind
 * the presenter before onCreateView wires the widgets.
 */
package jp.co.welrirel.printsystem.networkprint.view.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.co.welrirel.printsystem.networkprint.NWPApplication;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.ServerInfo;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils;

public class SelectServerFragment extends Fragment {
    /**
     * Filled by NWPApplication's injector in onCreate; the button handlers still check it for
     * null.
     */
    @Inject
    SelectServerPresenter serverSelectPresenter;
    /**
     * Root view inflated in onCreateView; initWidget looks up every widget inside it.
     */
    View view;

    ListView listView;
    ImageButton ibBack;
    EditText etUrl;
    Button iApply;
    Button iClear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the next two calls, which use the presenter field.
        NWPApplication.getInstance().di().inject(this);
        serverSelectPresenter.setFragment(this);
        serverSelectPresenter.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_select_server, container, false);
        initWidget();
        // Runs after initWidget so the widgets are already wired when the presenter is notified.
        serverSelectPresenter.onCreateView();;
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        serverSelectPresenter.onResume();
    }

    private void initWidget() {
        // 戻るボタン
        ibBack = view.findViewById(R.id.server_button_back);
        if (ibBack != null){
            ibBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (serverSelectPresenter != null) {
                        serverSelectPresenter.pushBack();
                    }
                }
            });
        }
        // 入力フィールド
        etUrl = view.findViewById(R.id.server_input_url);
        // The field starts with the currently saved server URL.
        FragmentUtils.setTextSafe(etUrl, ApplicationSettingsManager.getServerUrl());
        // 変更ボタン
        iApply = view.findViewById(R.id.server_button_apply);
        if (iApply != null){
            iApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (serverSelectPresenter != null) {
                        serverSelectPresenter.pushApply();
                    }
                }
            });
        }
        // サーバー設定クリアボタン
        iClear = view.findViewById(R.id.server_button_clear);
        if (iClear != null){
            iClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (serverSelectPresenter != null) {
                        serverSelectPresenter.pushClear();
                    }
                }
            });
        }
        // サーバー一覧
        listView = view.findViewById(R.id.server_server_list);
        // Unlike the buttons, the list is used without a null check, so the layout must contain
        // server_server_list. A tapped row's ServerInfo goes to the presenter, which puts its URL
        // in the field.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 押下した行の値の取得
                serverSelectPresenter.selectServerItem((ServerInfo) parent.getItemAtPosition(position));
            }
        });
        // 一覧表示編集
        ArrayList<ServerInfo> list = new ArrayList<ServerInfo>(ApplicationSettingsManager.getServerList());
        // The adapter works on its own ArrayList copy of what getServerList returned.
        ServerListAdapter adapter = new ServerListAdapter(getActivity().getApplicationContext(), R.layout.item_server_info, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * URLフィールドからテキストを取得
     */
    String getInputUrl() {
        // Read by the presenter when apply is pressed.
        return(FragmentUtils.getTextSafe(etUrl));
    }

    /**
     * URLフィールドへテキストを設定
     * @param url
     */
    void setUrl(final String url) {
        FragmentUtils.setTextSafe(etUrl, url);
    }

    /**
     * ソフトウェアキーボードを閉じる
     * @param view
     */
    public void closeSoftKeyboad(View view){
        // Used by the presenter before leaving; nothing happens when the input manager or the
        // given view is null.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
        if ((imm != null) && (view != null)) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
