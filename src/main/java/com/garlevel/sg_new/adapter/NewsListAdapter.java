/*
 * Binds PaperList articles to two row layouts: list_item_text for articles with no image and
 * list_item_pic for those with one. getItemViewType picks the layout by whether
 * getPaperArticleImage is null. Because getViewTypeCount reports 2, the ListView passes getView
 * only recycled views of the same type, so the tag can be cast to the matching holder. Every row
 * shows body, title, author and the adapter-wide publish date, and picture rows also load an image
 * through the shared ImageLoader.
 */
package com.garlevel.sg_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_news.model.ArticleImage;
import com.garlevel.sg_news.model.PaperList;
import com.garlevel.sg_news.systemData.SystemData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.kymjs.aframe.bitmap.KJBitmap;

public class NewsListAdapter extends BaseAdapter {

    // 上下文, 用于加载布局, Inflate
    private Context mContext;

    // 数据集List
    private List<PaperList> mLists;
    /**
     * The ImageLoader singleton has to be initialised with a configuration before displayImage is
     * first called.
     */
    ImageLoader loader;
    DisplayImageOptions options;
    private LayoutInflater mLayoutInflater;
    private KJBitmap fb;
    /**
     * One date for all rows; when null, every row hides its date view.
     */
    String publishdate;
    class Holder_text {
        TextView title, ptime, author, stat, digest;
    }

    class Holder_pic {
        TextView title, ptime, author, stat, digest;
        ImageView pic;
    }

    public NewsListAdapter(Context pContext, List<PaperList> pLists, String publishdate) {
        mContext = pContext;
        mLists = pLists;
        mLayoutInflater = LayoutInflater.from(mContext);
        fb = KJBitmap.create();
        loader = ImageLoader.getInstance();
        // Loading, empty URI and failure all show the loading drawable; images are cached in
        // memory and on disk and rotated according to EXIF data.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.loading)
                .showImageOnFail(R.drawable.loading).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).build();
        this.publishdate = publishdate;
    }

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

    // 返回当前Item项的布局样式个数
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        /*
         * 如果包含图片为1,否则为0
         */
        int image_mode = 0;
        // Any exception while reading the item, such as an index out of range, makes the row a
        // text row.
        try {
            ArticleImage temp = mLists.get(position).getPaperArticleImage();
            image_mode = (temp == null) ? 0 : 1;
        }catch(Exception e){

            image_mode = 0;
        }

        return image_mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int news_type = getItemViewType(position); // 获得当前item根据数据来判断显示哪个布局
        Holder_text holder_text = null;
        Holder_pic holder_pic = null;

        if (convertView == null) {// 判断当前得到的视图是否是第一次被加载

            if (news_type == 0) {
                // 只有文本
                holder_text = new Holder_text();
                // 第一次被加载,获取并实例化Holder
                convertView = mLayoutInflater.inflate(R.layout.list_item_text,
                        parent, false); // 加载布局

                // Holder fields differ from the view ids: stat takes newslist_item_comment_0,
                // author takes newslist_item_ptime_0 and ptime takes newslist_item_source_0, so
                // the publish date appears in the source view.
                holder_text.stat = (TextView) convertView
                        .findViewById(R.id.newslist_item_comment_0);
                holder_text.digest = (TextView) convertView
                        .findViewById(R.id.newslist_item_digest_0);
                holder_text.author = (TextView) convertView
                        .findViewById(R.id.newslist_item_ptime_0);
                holder_text.ptime = (TextView) convertView
                        .findViewById(R.id.newslist_item_source_0);
                holder_text.title = (TextView) convertView
                        .findViewById(R.id.newslist_item_title_0);

            }
            if (news_type == 1) {
                // 有文本和图片
                convertView = mLayoutInflater.inflate(R.layout.list_item_pic,
                        parent, false);
                holder_pic = new Holder_pic();

                // Same field-to-id mapping as the text row, with the _1 ids plus the image view.
                holder_pic.stat = (TextView) convertView
                        .findViewById(R.id.newslist_item_comment_1);
                holder_pic.digest = (TextView) convertView
                        .findViewById(R.id.newslist_item_digest_1);
                holder_pic.author = (TextView) convertView
                        .findViewById(R.id.newslist_item_ptime_1);
                holder_pic.ptime = (TextView) convertView
                        .findViewById(R.id.newslist_item_source_1);
                holder_pic.title = (TextView) convertView
                        .findViewById(R.id.newslist_item_title_1);
                holder_pic.pic = (ImageView) convertView
                        .findViewById(R.id.newslist_item_go_image_1);

            }

        } else {
            // 不是第一次被加载
            if (news_type == 0) {
                holder_text = (Holder_text) convertView.getTag();
            }
            if (news_type == 1) {
                holder_pic = (Holder_pic) convertView.getTag();
            }
        }

        if (news_type == 0) {
            // 将需要显示的数据添加到holder中再显示
            holder_text.digest.setText(mLists.get(position).getBody());

            holder_text.title.setText(mLists.get(position).getTitle());
            holder_text.author.setText(mLists.get(position).getAuthor());
            // publishdate is set once in the constructor, so every row takes the same branch here
            // and no date view needs to be made visible again.
            if (publishdate != null) {
                holder_text.ptime.setText(publishdate);
            } else {
                holder_text.ptime.setVisibility(View.GONE);
            }
        }

        if (news_type == 1) {
            holder_pic.digest.setText(mLists.get(position).getBody());

            holder_pic.title.setText(mLists.get(position).getTitle());
            holder_pic.author.setText(mLists.get(position).getAuthor());
            if (publishdate != null) {
                holder_pic.ptime.setText(publishdate);
            } else {
                holder_pic.ptime.setVisibility(View.GONE);
            }
            // The type check guarantees getPaperArticleImage is non-null here; the URL joins
            // picaddress, image path and image name with slashes, for example base/p/n.jpg.
            loader.displayImage(SystemData.picaddress + "/"
                            + mLists.get(position).getPaperArticleImage()
                            .getImgPath() + "/"
                            + mLists.get(position).getPaperArticleImage()
                            .getImgName(), holder_pic.pic, options);


        }
        // The tag is set on every call, for new and recycled rows alike, so it always holds the
        // holder matching this row's type.
        if (news_type == 0) {
            convertView.setTag(holder_text); // 通过setTag将Holder保存到convertView中
        }
        if (news_type == 1) {
            convertView.setTag(holder_pic); // 通过setTag将Holder保存到convertView中
        }
        return convertView;
    }
}
