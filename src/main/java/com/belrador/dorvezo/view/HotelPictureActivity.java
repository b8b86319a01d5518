/*
 * Shows a full-screen, swipeable gallery of pictures with a page counter, a title and an optional
 * author/date line. onCreate picks the picture source from the launching Intent: a URL list, a
 * list of local file names, a comment ID fetched from the server, a serialized ImageInfo list, or,
 * if none of these is present, the hotel's images fetched through HotelAPI. Each source ends in
 * setViewData, which builds one page per picture, installs the pager adapter and page listener,
 * and shows the starting page. Pictures load only when their page is selected, and tapping a
 * picture toggles the text overlay, whose state is kept in isTextViewShowing.
 */
package com.belrador.dorvezo.view;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.CommentAllInfo;
import com.belrador.dorvezo.entity.HotelPictureEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.utils.DorvezoFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dorvezo.belrador.com.lib.entity.ImageInfo;
import dorvezo.belrador.com.lib.view.photodraweeview.OnPhotoTapListener;
import dorvezo.belrador.com.lib.view.photodraweeview.PhotoDraweeView;

public class HotelPictureActivity extends BaseActivity
{
    /**
     * Tracks whether layoutText is currently shown; it starts true because the overlay is visible
     * when the screen opens, and the tap listener and onPageSelected read it to decide between
     * animShow and animHide.
     */
    private boolean isTextViewShowing = true;

    private ViewPager vp;
    private ArrayList<View> lists;
    private TextView title;
    private TextView num;
    private TextView textViewTime;
    private ImageView back;

    private View layoutText;

    /**
     * Number of pages, taken from entitys when that list is non-empty, otherwise from
     * imageFileNames, and 0 when neither has items.
     */
    private int total;
    /**
     * Zero-based page to open on; setViewData reloads it from the "index" extra, defaulting to 0.
     */
    private int index = 0;

    private String id;
    private String interestID;

    private ArrayList<HotelPictureEntity> entitys;
    private ArrayList<String> imageFileNames;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_picture);
        id = getIntent().getStringExtra("id");
        interestID = getIntent().getStringExtra("InterestID");
        // A missing "InterestID" extra becomes "0" so getData always sends a value for that
        // parameter.
        if (interestID == null)
        {
            interestID = "0";
        }

        findView();
        MobclickAgent.onEvent(this, "HotelGallery", "" + id);

        // The extras are checked in a fixed order and only the first one present is used, so an
        // Intent carrying both "images" and "commentID" shows the URL list.
        if (getIntent().getStringArrayListExtra("images") != null)
        {
            ArrayList<String> temp = getIntent().getStringArrayListExtra("images");
            entitys = new ArrayList<>();
            for (String oneUrl : temp)
            {
                HotelPictureEntity entity = new HotelPictureEntity();
                entity.Title = "";
                entity.URL = oneUrl;
                entitys.add(entity);
            }
            setViewData();
        }
        else if (getIntent().getStringArrayListExtra("images2") != null)
        {
            // Local file names go into imageFileNames while entitys stays null, which is what
            // later makes LoadImage and setViewData take their file branches.
            ArrayList<String> temp = getIntent().getStringArrayListExtra("images2");
            index = getIntent().getIntExtra("index", 0);
            imageFileNames = temp;
            setViewData();
        }
        else if (getIntent().getStringExtra("commentID") != null)
        {
            // The comment's photos arrive asynchronously, so the pager stays empty until the
            // response reaches setViewData.
            getDataFromComment();
        }
        else if (getIntent().getSerializableExtra("imageInfoData") != null)
        {
            //imageInfoData
            List<ImageInfo> current = (List<ImageInfo>) getIntent().getSerializableExtra("imageInfoData");
            index = getIntent().getIntExtra("index", 0);

            entitys = new ArrayList<>();
            for (ImageInfo one : current)
            {
                HotelPictureEntity entity = new HotelPictureEntity();
                // The title falls back to roomComment only when roomType is empty.
                entity.Title = Utils.isEmpty(one.roomType) ? one.roomComment : one.roomType;
                entity.URL = one.picUrl;
                entity.date = one.date;
                entity.author = one.author;
                entitys.add(entity);
            }
            setViewData();
        }
        else
        {
            // Hotel images are fetched by hotel id when no picture data came with the Intent.
            getData();
        }
    }

    /**
     * Fetches one comment from the server and turns its photo URLs into gallery entries with empty
     * titles.
     */
    private void getDataFromComment()
    {
        AsyncHttpClient client = DorvezoFactory.getHttpClient(this);
        RequestParams param = new RequestParams();
        String commentID = getIntent().getStringExtra("commentID");
        if (commentID == null)
        {
            return;
        }
        param.put("commentID", commentID);
        // The parameters are signed with the method name before the request; the same name is part
        // of the request path.
        SecurityUtil.addSign(param, "GetOneComment40");
        client.get(MyApplication.sharedInstance().serverHost + "Comment/GetOneComment40", param, new AsyncHttpResponseHandler()
        {
            // On a failed request the response text is shown as a toast and the screen closes,
            // since there is nothing to display.
            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                D.largeLog(content);
                MyUtils.showToast(HotelPictureActivity.this, "" + content);
                finish();
            }

            @Override
            public void onSuccess(String content)
            {
                super.onSuccess(content);
                D.largeLog(content);
                Gson gson = new Gson();
                // The whole response body is parsed as a single CommentAllInfo object.
                CommentAllInfo item = gson.fromJson(content, new TypeToken<CommentAllInfo>()
                {
                }.getType());
                entitys = new ArrayList<>();
                for (String oneUrl : item.getPhotoInfo())
                {
                    HotelPictureEntity entity = new HotelPictureEntity();
                    entity.Title = "";
                    // Each photo URL is passed through Utils.smallImageUrl2Large before it is
                    // stored.
                    entity.URL = Utils.smallImageUrl2Large(oneUrl);
                    entitys.add(entity);
                }
                setViewData();
            }
        });
    }

    /**
     * Looks up the views from the hotel_picture layout; the back button closes the screen with the
     * same exit animation as the hardware back key.
     */
    private void findView()
    {
        back = (ImageView) findViewById(R.id.hotel_photo_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                back();
            }

            private void back()
            {
                finish();
                MyUtils.animExit(HotelPictureActivity.this);
            }
        });
        layoutText = findViewById(R.id.layoutText);
        vp = (ViewPager) findViewById(R.id.hotel_picture_viewpager);
        title = (TextView) findViewById(R.id.hotel_picture_title);
        num = (TextView) findViewById(R.id.hotel_picture_num);
        textViewTime = (TextView) findViewById(R.id.textViewTime);
    }

    /**
     * Requests the hotel's images with the hotel id and interest id, without showing a progress
     * bar.
     */
    private void getData()
    {
        DorvezoRequestParams requestParams = new DorvezoRequestParams();
        requestParams.put("hotelid", id);
        requestParams.put("InterestID", interestID);
        HotelAPI.getInstance().getHotelImages(requestParams.toMap(), new ProgressSubscriber<List>()
        {
            @Override
            public void onException(Throwable e)
            {
            }

            @Override
            protected boolean showProgressbar()
            {
                return false;
            }

            @Override
            public void onNext(List list)
            {
                // The returned list is cast straight to ArrayList<HotelPictureEntity> and then
                // handed to setViewData.
                entitys = (ArrayList<HotelPictureEntity>) list;
                setViewData();
            }
        });
    }

    /**
     * Loads the picture for page i into that page's DraweeView; entitys takes priority, and
     * imageFileNames is read only when entitys is null or empty.
     */
    private void LoadImage(int i)
    {
        final DraweeView iv = (DraweeView) lists.get(i).findViewById(R.id.picture_iv);
        if (entitys != null && entitys.size() > 0)
        {
            FrescoImageUtils.loadGalleryBigImage(iv, entitys.get(i).URL);
        }
        else
        {
            File file = DorvezoApp.getInstance().getFileStreamPath(imageFileNames.get(i));
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setUri(UriUtil.parseUriOrNull("file://" + file.getAbsolutePath()));
            // Passing the view's current controller lets Fresco reuse it when the same page is
            // loaded again.
            controller.setOldController(iv.getController());
            controller.setControllerListener(new BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>()
            {
                @Override
                public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo image, Animatable anim)
                {
                    super.onFinalImageSet(id, image, anim);
                    // Once the decoded image exists, its width and height are passed to the
                    // PhotoDraweeView.
                    if (image != null)
                    {
                        if (iv != null)
                        {
                            //调整比例
                            ((dorvezo.belrador.com.lib.view.photodraweeview.PhotoDraweeView) iv).update(image.getWidth(), image.getHeight());
                        }
                    }
                }
            });
            iv.setController(controller.build());
        }
    }

    /**
     * Back closes the gallery with the exit animation and consumes the key, so the default back
     * handling does not run as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            MyUtils.animExit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the title and counter overlay with an animation and records that it is visible.
     */
    private void animShow()
    {
        isTextViewShowing = true;
        //显示控件
        ViewUtil.animateShow(layoutText, true);
    }

    private void animHide()
    {
        isTextViewShowing = false;
        //隐藏控件
        ViewUtil.animateHide(layoutText, true);
    }

    /**
     * Keeps the counter, title and author/date line in step with the selected page and loads that
     * page's picture.
     */
    class MyPageLisitener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Positions are zero-based, so page 2 of 5 shows as "3/5".
            num.setText((position + 1) + "/" + total);

            if (entitys != null && entitys.size() > 0)
            {
                HotelPictureEntity temp = entitys.get(position);
                title.setText(temp.Title);
                // The author/date line is hidden only when both author and date are empty;
                // otherwise both are joined with two spaces.
                if (Utils.isEmpty(temp.author) && Utils.isEmpty(temp.date))
                {
                    textViewTime.setVisibility(View.GONE);
                }
                else
                {
                    textViewTime.setVisibility(View.VISIBLE);
                    textViewTime.setText(temp.author + "  " + temp.date);
                }
            }
            // Selecting a page is what triggers loading its image; pages never selected are never
            // loaded.
            LoadImage(position);
            //显示控件
            if (!isTextViewShowing)
            {
                animShow();
            }
        }
    }

    /**
     * Builds one inflated page for each of the total pictures, attaches the adapter and page
     * listener, and fills the header for the starting page.
     */
    private void setViewData()
    {
        lists = new ArrayList<>();
        if (entitys != null && entitys.size() > 0)
        {
            total = entitys.size();
        }
        else
        {
            total = imageFileNames != null ? imageFileNames.size() : 0;
        }
        // Each page is tagged with its URL or file name, and each picture toggles the overlay when
        // tapped.
        for (int i = 0; i < total; i++)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.picture_black, null);
            if (entitys != null && entitys.size() > 0)
            {
                view.setTag(entitys.get(i).URL);
            }
            else
            {
                view.setTag(imageFileNames.get(i));
            }
            PhotoDraweeView photoView = (PhotoDraweeView) view.findViewById(R.id.picture_iv);
            photoView.setOnPhotoTapListener(new OnPhotoTapListener()
            {
                @Override
                public void onPhotoTap(View view, float x, float y)
                {
                    if (!isTextViewShowing)
                    {
                        animShow();
                    }
                    else
                    {
                        animHide();
                    }
                }
            });
            lists.add(view);
        }
        // Every page view is created up front and kept in lists for the adapter to add and remove.
        vp.setAdapter(new MyAdapter(lists));
        vp.addOnPageChangeListener(new MyPageLisitener());

        //刚进来
        if (entitys != null && entitys.size() > 0)
        {
            // The modulo picks an entry within range; for example index 7 with 5 entries reads
            // entry 2.
            HotelPictureEntity temp = entitys.get(index % entitys.size());
            if (Utils.isEmpty(temp.author) && Utils.isEmpty(temp.date))
            {
                textViewTime.setVisibility(View.GONE);
            }
            else
            {
                textViewTime.setVisibility(View.VISIBLE);
                textViewTime.setText(temp.author + "  " + temp.date);
            }
            title.setText(temp.Title);
        }

        // The starting page is read again from the Intent here, so it is the same for every
        // source, including the ones that never set index in onCreate.
        index = getIntent().getIntExtra("index", 0);
        num.setText((index + 1) + "/" + total);
        // The starting page is loaded directly here because otherwise images are loaded only from
        // onPageSelected.
        if (total > 0)
        {
            LoadImage(index);
            vp.setCurrentItem(index);
        }
    }

    /**
     * Pager adapter over a fixed list of page views, with each view serving as its own page key.
     */
    class MyAdapter extends PagerAdapter
    {
        public ArrayList<View> views;

        public MyAdapter(ArrayList<View> views)
        {
            this.views = views;
        }

        /**
         * The removed view stays in views and is added back by instantiateItem when its page
         * returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container)
        {
        }

        @Override
        public int getCount()
        {
            return views.size();
        }

        /**
         * Adds the stored page view to the pager and returns that same view as the key, which
         * isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager) container).addView(views.get(position), 0);
            return views
                    .get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == (object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        /**
         * No pager state is saved, so restoreState has nothing to read.
         */
        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public void startUpdate(View container)
        {
        }
    }
}
