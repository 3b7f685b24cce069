package jp.co.welrirel.printsystem.networkprint.view.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.ServerInfo;

/**
 * サーバ一覧アダプタ
 */
class ServerListAdapter extends ArrayAdapter<ServerInfo> {
    /** インフレータ */
    private LayoutInflater mInflater;
    /** 一覧要素 */
    private ArrayList<ServerInfo> mData;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param textViewResourceId リソースID
     * @param objects 一覧要素
     */
    ServerListAdapter(Context context, int textViewResourceId, ArrayList<ServerInfo> objects) {
        super(context, textViewResourceId, objects);
        // mData is the same list handed to super, so getCount and getItem read the adapter's own
        // data.
        mData = objects;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 要素数の取得
     */
    @Override
    public int getCount(){
        return mData.size();
    }

    /**
     * アイテムの取得
     */
    @Override
    public ServerInfo getItem(int position){
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mData.get(position);
    }

    /**
     * ビュー取得
     * @param position 位置
     * @param convertView ビュー
     * @param parent 親
     * @return ビュー
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and attaches a holder only for a new view; a recycled view reuses the holder
        // stored in its tag.
        if (convertView == null) {
            // for better performance, reuse the convertView for all items.
            convertView = mInflater.inflate(R.layout.item_server_info, parent, false);
            holder = new ViewHolder();
            // server name
            holder.serverName = convertView.findViewById(R.id.server_label_server_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Update the item
        ServerInfo item = mData.get(position);
        // A null entry leaves the row's text as it was, either freshly inflated or from the item
        // last bound to the recycled view.
        if (item == null) {
            return convertView;
        }

        // set server name
        if (holder.serverName != null) {
            holder.serverName.setText(item.getName());
        }
        return convertView;
    }

    /**
     * ビューホルダクラス
     */
    private class ViewHolder {
        TextView serverName;
    }
}
