/*
 * Adapts a list of TextInfo items to rows of the list_item_text layout, caching each row's views
 * in a Holder_text stored as the view's tag. A newly inflated row is filled inside the inflation
 * branch and then again by the shared binding block, while a recycled row is filled only by the
 * shared block. Title, status and author go through Html.fromHtml, the contribute date is shown as
 * plain text, and the digest is always blanked.
 */
package com.garlevel.sg_new.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_news.model.TextInfo;

import java.util.List;

public class LocalNewsListAdapter extends BaseAdapter {

    // 上下文, 用于加载布局, Inflate
    private Context mContext;

    // 数据集List
    private List<TextInfo> mLists;

    private String keyword;

    private LayoutInflater mLayoutInflater;

    private static class Holder_text {
        TextView title, ptime, author, stat, digest;
    }

    /**
     * The list is held by reference, so changes made to it by the caller appear once the adapter
     * is notified.
     */
    public LocalNewsListAdapter(Context pContext, List<TextInfo> pLists, String keyword) {
        mContext = pContext;
        mLists = pLists;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.keyword = keyword;
    }

    /**
     * A null list counts as empty, so the list never asks getItem or getView for rows.
     */
    @Override
    public int getCount() {

        return mLists != null ? mLists.size() : 0;// 三目运算符，如果mLists不为Null，返回mList.size()，否则返回0
    }

    @Override
    public Object getItem(int position) {
        /*
         * position:位置参数
         */
        return mLists.get(position);// 根据位置参数返回集合中相应下标的项
    }

    @Override
    public long getItemId(int position) {
        /*
         * position:位置参数
         */
        return position;// 根据集合中的下标返回适配器中所对应位置项的id
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder_text holder_text = null;

        if (convertView == null) {// 判断当前得到的视图是否是第一次被加载

            holder_text = new Holder_text();
            // 第一次被加载,获取并实例化Holder
            convertView = mLayoutInflater.inflate(
                    R.layout.list_item_text, parent, false); // 加载布局
            // Holder fields don't match the view ids: ptime holds newslist_item_comment_0, author
            // holds newslist_item_ptime_0 and stat holds newslist_item_source_0.
            holder_text.ptime = (TextView) convertView
                    .findViewById(R.id.newslist_item_comment_0);
            holder_text.digest = (TextView) convertView
                    .findViewById(R.id.newslist_item_digest_0);
            holder_text.author = (TextView) convertView
                    .findViewById(R.id.newslist_item_ptime_0);
            holder_text.stat = (TextView) convertView
                    .findViewById(R.id.newslist_item_source_0);
            holder_text.title = (TextView) convertView
                    .findViewById(R.id.newslist_item_title_0);
            convertView.setTag(holder_text); // 通过setTag将Holder保存到convertView中

            // If any step of the HTML binding throws, the catch sets the raw strings instead, so
            // the row still shows text.
            try {
                String title_text = mLists.get(position).getTextTitle();
                String stat_text = mLists.get(position).getStatus();
                String author_text = mLists.get(position).getAuthor();
                String ptime_text = mLists.get(position).getContributeDate();

                holder_text.digest.setText("");
                holder_text.ptime.setText(ptime_text);
                holder_text.title.setText(Html.fromHtml(title_text));
                holder_text.stat.setText(Html.fromHtml(stat_text));
                holder_text.author.setText(Html.fromHtml(author_text));
            } catch (Exception e) {

                holder_text.digest.setText("");
                holder_text.ptime.setText(mLists.get(position).getContributeDate());

                holder_text.title.setText((mLists.get(position).getTextTitle()));
                holder_text.stat.setText(mLists.get(position).getStatus());
                holder_text.author.setText(mLists.get(position).getAuthor());

            }

        } else { // 不是第一次被加载
            // Every row uses the same layout, so any recycled view's tag is a Holder_text.
            holder_text = (Holder_text) convertView.getTag();
        }

        // digest is null only when the layout lacks that id, and then a recycled row keeps
        // whatever it last showed.
        if (holder_text.digest != null) {
            // Holder中的view不为null
            // 将需要显示的数据添加到holder中再显示
            try {
                String title_text = mLists.get(position).getTextTitle();
                String stat_text = mLists.get(position).getStatus();
                String author_text = mLists.get(position).getAuthor();
                String ptime_text = mLists.get(position).getContributeDate();

                holder_text.digest.setText("");
                holder_text.ptime.setText(ptime_text);
                holder_text.title.setText(Html.fromHtml(title_text));
                holder_text.stat.setText(Html.fromHtml(stat_text));
                holder_text.author.setText(Html.fromHtml(author_text));
            } catch (Exception e) {

                holder_text.digest.setText("");
                holder_text.ptime.setText(mLists.get(position).getContributeDate());

                holder_text.title.setText((mLists.get(position).getTextTitle()));
                holder_text.stat.setText(mLists.get(position).getStatus());
                holder_text.author.setText(mLists.get(position).getAuthor());

            }
        }

        return convertView;
    }
}
