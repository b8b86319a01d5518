/*
 * Drives a RecyclerView for writing a comment story. It shows a header row with title and body
 * fields, one row per picked image with an editable caption, and a final next/submit button row.
 * Tag blocks of a CommentBlockCategory supply length limits, default text, hints and the image
 * limit, mapped differently when the parent fragment is in single-text mode. Typed captions are
 * gathered in a map keyed by image path and written back into the CommentStoryItemModel list.
 * Reorder and remove taps edit that list and post an event carrying it instead of notifying rows
 * here, and the add tap passes gallery picks on through a sticky EventBus event.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentBlockCategory;
import com.belrador.dorvezo.entity.CommentCategory;
import com.belrador.dorvezo.entity.CommentStoryItemModel;
import com.belrador.dorvezo.upyun.UpYunUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.comment.CommentStoryFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommentStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;

    /**
     * Image rows in display order; the row at adapter position p shows element p - 1. It holds the
     * caller's list by reference until a reorder swaps in a copy.
     */
    ArrayList<CommentStoryItemModel> dataList;
    CommentBlockCategory templateModel;
    CommentCategory titleTemplate;
    CommentCategory contentTemplate;
    /**
     * Third tag block in two-field mode, second in single-text mode; it gives the picture limit
     * and the categoryID sent with each image.
     */
    public CommentCategory imagesTemplate;

    /**
     * Kept from the last header row created so the fragment can read and validate the title and
     * body through getTitleViewHolder.
     */
    TitleViewHolder titleViewHolder;
    CommentStoryFragment mParent;
    /**
     * True when adding content, where the button reads as submit and no CommentUpdateEvent is
     * posted on edits or reorders.
     */
    boolean isAddContent = false;

    View.OnClickListener onNextStepClickListener;
    /**
     * One watcher per EditText. Binding checks this map first, so rebinding a recycled view does
     * not stack a second listener on it.
     */
    Map<EditText, TextWatcher> textWatcherMap;
    /**
     * Caption text keyed by image path, filled by the item watchers and read by
     * getDataListWithUserInput.
     */
    Map<String, String> textMap;

    /**
     * Live header text: seeded from the template defaults in the constructor and overwritten by
     * the header watchers on each edit.
     */
    String title;
    String content;
    String titleHint;
    String contentHint;

    /**
     * Defaults to next-step mode rather than add-content mode.
     */
    public CommentStoryAdapter(Context context, CommentStoryFragment mParent, ArrayList<CommentStoryItemModel> dataList, CommentBlockCategory templateModel) {
        this(context, mParent, dataList, templateModel, false);
    }

    public CommentStoryAdapter(Context context, CommentStoryFragment mParent, ArrayList<CommentStoryItemModel> dataList, CommentBlockCategory templateModel, boolean isAddContent) {
        this.mContext = context;
        this.mParent = mParent;
        this.isAddContent = isAddContent;
        // Block order depends on the mode. With a title, blocks 0, 1 and 2 are title, body and
        // images. In single-text mode, blocks 0 and 1 are body and images. mParent must be
        // non-null here and for header creation, since isSingleTextView is called on it.
        if (templateModel != null && templateModel.getTagBlockList() != null) {
            if (!this.mParent.isSingleTextView()) {
                if (templateModel.getTagBlockList().size() > 0) {
                    this.titleTemplate = templateModel.getTagBlockList().get(0);
                }
                if (templateModel.getTagBlockList().size() > 1) {
                    this.contentTemplate = templateModel.getTagBlockList().get(1);
                }
                if (templateModel.getTagBlockList().size() > 2) {
                    this.imagesTemplate = templateModel.getTagBlockList().get(2);
                }

            } else {
                if (templateModel.getTagBlockList().size() > 0) {
                    this.contentTemplate = templateModel.getTagBlockList().get(0);
                }
                if (templateModel.getTagBlockList().size() > 1) {
                    this.imagesTemplate = templateModel.getTagBlockList().get(1);
                }

            }
        }

        // An empty input gets a fresh list. Otherwise the caller's list is kept, so in-place edits
        // such as removal or caption write-back show up in it.
        if (Utils.isEmpty(dataList)) {
            this.dataList = new ArrayList<>();
        } else {
            this.dataList = dataList;
        }
        this.textWatcherMap = new HashMap<>();
        this.textMap = new HashMap<>();
        this.templateModel = templateModel;

        // Repeats the block mapping above to pull each field's default text and hint; in
        // single-text mode there is no title default or hint.
        if (templateModel != null && templateModel.getTagBlockList() != null) {
            if (!this.mParent.isSingleTextView()) {
                if (templateModel.getTagBlockList().size() > 0) {
                    CommentCategory categoryModel = templateModel.getTagBlockList().get(0);

                    this.title = categoryModel.getDefaultValue();
                    this.titleHint = categoryModel.getAdditionTips();

                }
                if (templateModel.getTagBlockList().size() > 1) {
                    CommentCategory categoryModel = templateModel.getTagBlockList().get(1);

                    this.content = categoryModel.getDefaultValue();
                    this.contentHint = categoryModel.getAdditionTips();

                }
            } else if (templateModel.getTagBlockList().size() > 0) {
                CommentCategory categoryModel = templateModel.getTagBlockList().get(0);

                this.content = categoryModel.getDefaultValue();
                this.contentHint = categoryModel.getAdditionTips();
            }
        }
    }

    /**
     * Shared by every row; routes taps by view id, and the row's adapter position is read from the
     * view's tag inside each handler.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iconUp: {
                    onUpClick(v);
                }
                break;
                case R.id.iconDown: {
                    onDownClick(v);
                }
                break;
                case R.id.iconRemove: {
                    onRemoveClick(v);
                }
                break;
                case R.id.layoutAdd: {
                    onAddClick(v);
                    AnalyticsUtil.onEvent("EVAddPhotos_CommentWrite");
                }
                break;

            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the header, 3 the button and 2 an image row, matching getItemViewType.
        if (viewType == 0) {
            View viewTitle = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_story_title, null);
            titleViewHolder = new TitleViewHolder(viewTitle, this.mParent.isSingleTextView());

            // The template's max length both caps typed input through a LengthFilter and sets the
            // field width in ems.
            if (titleTemplate != null) {
                titleViewHolder.editTextTitle.setMaxEms(titleTemplate.getMaxLength());
                InputFilter[] filters = {new InputFilter.LengthFilter(titleTemplate.getMaxLength())};
                titleViewHolder.editTextTitle.setFilters(filters);
            }
            if (contentTemplate != null) {
                titleViewHolder.editTextContent.setMaxEms(contentTemplate.getMaxLength());
                InputFilter[] filters = {new InputFilter.LengthFilter(contentTemplate.getMaxLength())};
                titleViewHolder.editTextContent.setFilters(filters);
            }

            return titleViewHolder;
        }
        else if (viewType == 3) {
            View viewButton = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_story_button, null);
            return new ButtonViewHolder(viewButton);
        }
        else if (viewType == 2) {
            View viewItem = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_story_item, null);
            return new ItemViewHolder(viewItem);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is only ever at position 0, so that check just guards the cast. The add tag 0
        // makes a later insert count from the top.
        if (holder instanceof TitleViewHolder) {
            if (position == 0) {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.layoutAdd.setTag(position);
                titleHolder.editTextContent.setText(content);
                titleHolder.editTextTitle.setHint(titleHint);
                titleHolder.editTextTitle.setText(CommentStoryAdapter.this.title);
                titleHolder.layoutAdd.setOnClickListener(onClickListener);
                titleHolder.editTextContent.setHint(contentHint);
            // Watchers are attached once per header EditText. Text set above on a rebind passes
            // through the same watchers and rewrites the fields with the same value.
            if (textWatcherMap.get(titleHolder.editTextTitle) == null) {
            TextWatcher titleWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    CommentStoryAdapter.this.title = s.toString();
                    if (!isAddContent) {
                        EventBus.getDefault().post(BusCenter.CommentUpdateEvent.newInstance(true));
                    }
                }
            };
            textWatcherMap.put(titleHolder.editTextTitle, titleWatcher);
            titleHolder.editTextTitle.addTextChangedListener(titleWatcher);
            TextWatcher contentWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    content = editable.toString();
                    if (!isAddContent) {
                        EventBus.getDefault().post(BusCenter.CommentUpdateEvent.newInstance(true));
                    }
                }
            };
            textWatcherMap.put(titleHolder.editTextContent, contentWatcher);
            titleHolder.editTextContent.addTextChangedListener(contentWatcher);
            }

            }
        } else if (holder instanceof ItemViewHolder) {
            // Adapter positions of image rows start at 1, hence the offset into dataList.
            final CommentStoryItemModel model = dataList.get(position - 1);
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.editTextContent.setText(model.getDescription());
            itemHolder.setImagePath(model.getImagePath());

            final String mapKey = itemHolder.getImagePath();

            // Posted so it runs after the view is attached. The width is the screen width minus
            // 30dp, and the height keeps the picture's aspect ratio. For example, a width of 990
            // px and a 2000×1500 picture give 990 * 1500 / 2000 = 742 px with integer division.
            // Fresco then loads the image at that size.
            itemHolder.imageViewMain.post(new Runnable() {
                                              @Override
                                              public void run() {
                                                  BitmapFactory.Options options = UpYunUtil.getImageInfo(model.getImagePath());
                                                  RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.imageViewMain.getLayoutParams();
                                                  layoutParams.width = Utils.screenWidth - DensityUtil.dip2px(mContext, 30);

                                                      layoutParams.height = layoutParams.width * options.outHeight / options.outWidth;
                                                  itemHolder.imageViewMain.setLayoutParams(layoutParams);
                                                  FrescoImageUtils.loadCommentStoryImage(itemHolder.imageViewMain, model.getImagePath(), layoutParams.width, layoutParams.height);
                                              }
                                          }
            );


            // Each watcher is created once per recycled EditText. It finds its image through the
            // view's tag, not the captured model, so it follows whatever row the view is bound to
            // now.
            if (textWatcherMap.get(itemHolder.editTextContent) == null) {
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Text changes on a view that is not on screen are ignored. Visible edits
                        // are stored under the image path and pushed straight into the models.
                        if (itemHolder.editTextContent.isShown()) {
                            String key = (String) itemHolder.editTextContent.getTag();
                            textMap.put(key, s.toString());
                            asyncDataList();
                        }
                    }
                };
                textWatcherMap.put(itemHolder.editTextContent, textWatcher);
                itemHolder.editTextContent.addTextChangedListener(textWatcher);
            }


            // The tag must change before setText, so the watcher fired by setText files the
            // caption under this row's image path.
            itemHolder.editTextContent.setTag(mapKey);
            itemHolder.editTextContent.setText(model.getDescription());
            itemHolder.layoutAdd.setTag(position);
            itemHolder.iconRemove.setTag(position);
            itemHolder.iconUp.setTag(position);
            itemHolder.iconDown.setTag(position);
            itemHolder.layoutAdd.setOnClickListener(onClickListener);
            itemHolder.iconRemove.setOnClickListener(onClickListener);
            itemHolder.iconUp.setOnClickListener(onClickListener);
            itemHolder.iconDown.setOnClickListener(onClickListener);


            //最后一张图片的下移, 第一张图片得上移 是不可见的
            itemHolder.iconUp.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
            itemHolder.iconDown.setVisibility(position == dataList.size() ? View.GONE : View.VISIBLE);

        }
        else if (holder instanceof ButtonViewHolder) {
            ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;
            // The label follows the mode: submit when adding content, next step otherwise.
            buttonViewHolder.textViewNextStep.setText(isAddContent ? "提交" : "下一步");
            Utils.shape.setViewDoubleEnableStateDrawable(mContext, buttonViewHolder.textViewNextStep, 5);
            buttonViewHolder.textViewNextStep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so setting it after binding still
                    // takes effect; with none set the tap does nothing.
                    if (onNextStepClickListener != null) {
                        onNextStepClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Builds new models in the current order, each with its image path and the caption typed for
     * that path. The description is null for images the user has not typed under, since the map
     * lookup misses.
     */
    public ArrayList<CommentStoryItemModel> getDataListWithUserInput() {
        ArrayList<CommentStoryItemModel> commentStoryItemModels = new ArrayList<>();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            commentStoryItemModels.add(CommentStoryItemModel.newInstance(textMap.get(dataList.get(i).getImagePath()), dataList.get(i).getImagePath()));
        }
        return commentStoryItemModels;
    }

    /**
     * Writes typed captions back into dataList by matching image paths. A null caption leaves the
     * stored description as it was. For example, if A has path p1 and description "x" and textMap
     * maps p1 to "y", A ends with "y". An item whose path finds no match is appended to dataList.
     */
    public void asyncDataList() {
        List<CommentStoryItemModel> currentPageData = getDataListWithUserInput();
        Iterator<CommentStoryItemModel> current = currentPageData.iterator();
        while (current.hasNext()) {
            CommentStoryItemModel currentItem = current.next();
            boolean findOut = false;
            for (CommentStoryItemModel origin : dataList) {
                if (origin.getImagePath().equals(currentItem.getImagePath())) {
                    findOut = true;
                    if (currentItem.getDescription() != null) {
                        origin.setDescription(currentItem.getDescription());
                    }
                    break;
                }
            }
            if (!findOut) {
                dataList.add(currentItem);
            }
        }
    }

    private long lastAsyncDataTime = 0;

    /**
     * Throttles syncing: a call within 1000 ms of the last run is dropped, not deferred. With a
     * run at t=0, a call at t=600 does nothing and one at t=1200 runs.
     */
    public void asyncDataListDelay() {
        if (System.currentTimeMillis() - lastAsyncDataTime < 1000) {
            return;
        }
        lastAsyncDataTime = System.currentTimeMillis();
        asyncDataList();
    }

    private void onDownClick(View v) {
        // The tag is the adapter position, so subtracting 1 gives the list index. Captions are
        // synced first so text typed before the move stays with its image.
        int position = (int) v.getTag() - 1;
        asyncDataList();
        // Swaps into a new list so the list given earlier, including the one last posted in an
        // event, is left unchanged.
        dataList = new ArrayList<>(dataList);
        int size = dataList.size();
        // A swap needs a next element. For example, with 3 images a tap at position 2 gives index
        // 1, and 3 > 2, so indexes 1 and 2 trade places; at position 3 nothing happens.
        if (!Utils.isEmpty(dataList) && size > position + 1) {
            CommentStoryItemModel tmp = dataList.get(position);
            dataList.set(position, dataList.get(position + 1));
            dataList.set(position + 1, tmp);
            refreshView();
        }
    }

    /**
     * The adapter does not notify itself. A NoticeNotifyCommentStoryAdapterEvent carries the new
     * list and mode to whoever rebuilds the view, and outside add-content mode a
     * CommentUpdateEvent marks the draft as changed.
     */
    private void refreshView() {
        EventBus.getDefault().post(BusCenter.NoticeNotifyCommentStoryAdapterEvent.newInstance(dataList, isAddContent));
        if (!isAddContent) {
            EventBus.getDefault().post(BusCenter.CommentUpdateEvent.newInstance(true));
        }

    }

    private void onUpClick(View v) {
        int position = (int) v.getTag() - 1;
        asyncDataList();
        dataList = new ArrayList<>(dataList);
         int size = dataList.size();
        // Index 0 has nothing above it, so a tap at position 1 gives index 0 and changes nothing.
        if (!Utils.isEmpty(dataList) && size > position && position > 0) {
            CommentStoryItemModel tmp = dataList.get(position);
            dataList.set(position, dataList.get(position - 1));
            dataList.set(position - 1, tmp);
            refreshView();
        }
    }

    private void onRemoveClick(View v) {
        // Unlike moves, removal edits the current list in place and does not sync captions first.
        int position = (int) v.getTag() - 1;
        if (!Utils.isEmpty(dataList) && dataList.size() > position) {
            dataList.remove(position);
            refreshView();
        }
    }

    /**
     * Adapter position of the add button last tapped: 0 from the header, p from the image row at
     * position p. Kept for whoever places the picked images.
     */
    private int insertImagePosition = 0;

    private void onAddClick(View v) {
        insertImagePosition = (int) v.getTag();
        // Opens multi-select with request code 31, capped at the template's picture count. Picks
        // go out as a sticky ImagePickerEvent, so a subscriber registered later still gets them; a
        // failure is ignored.
        GalleryFinal.openGalleryMuti(31, new FunctionConfig.Builder().setMutiSelectMaxSize(getMaxImageCount()).build(), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                EventBus eventBus = EventBus.getDefault();
                eventBus.postSticky(BusCenter.ImagePickerEvent.newInstance(resultList));
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
            }
        });
    }

    public List<CommentStoryItemModel> getCurrentPageData() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        // One header and one button around the images. For example, 3 images give 5 rows: 0 is the
        // header, 1 to 3 are images and 4 is the button.
        return 2 + (dataList != null ? dataList.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1 + (dataList != null ? dataList.size() : 0)) {
            return 3;
        } else {
            return 2;
        }
    }

    public ArrayList<CommentStoryItemModel> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<CommentStoryItemModel> dataList) {
        this.dataList = dataList;
    }

    public int getInsertImagePosition() {
        return insertImagePosition;
    }

    public void setInsertImagePosition(int insertImagePosition) {
        this.insertImagePosition = insertImagePosition;
    }

    /**
     * Falls back to 30 pictures when the template has no image block.
     */
    public int getMaxImageCount() {
        if (this.imagesTemplate == null)
            return 30;
        return this.imagesTemplate.getPicCount();
    }

    /**
     * One map per image in display order, with its path, its stored description under PicBrief and
     * the image block's category id. The id is an empty string when there is no image template.
     * Captions only count here once asyncDataList has written them into the models.
     */
    public List<HashMap<String, String>> getImageList() {

        List<HashMap<String, String>> list = new ArrayList<>();

        String categoryIDStr = "";
        if (this.imagesTemplate != null) {
            categoryIDStr = String.valueOf(this.imagesTemplate.getCategoryID());
        }
        for (CommentStoryItemModel mode : dataList) {
            HashMap<String, String> map = new HashMap<>();
            map.put("imagePath", mode.getImagePath());
            map.put("PicBrief", mode.getDescription());
            map.put("categoryID", categoryIDStr);
            list.add(map);
        }
        return list;
    }

    public void setOnNextStepClickListener(View.OnClickListener onClickListener) {
        onNextStepClickListener = onClickListener;
    }

    /**
     * Null until the header row has been created by onCreateViewHolder.
     */
    public TitleViewHolder getTitleViewHolder() {
        return titleViewHolder;
    }

    public static class ButtonViewHolder extends RecyclerView.ViewHolder {
        TextView textViewNextStep;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            textViewNextStep = (TextView) itemView.findViewById(R.id.textViewNextStep);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View layoutImage;
        View layoutContent;
        View layoutAdd;

        SimpleDraweeView imageViewMain;
        EditText editTextContent;
        ImageView imageViewAdd;
        View iconRemove;
        View iconUp;
        View iconDown;
        String imagePath;
        TextWatcher textWatcher;
        String text;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layoutImage = itemView.findViewById(R.id.layoutImage);
            layoutContent = itemView.findViewById(R.id.layoutContent);
            layoutAdd = itemView.findViewById(R.id.layoutAdd);
            imageViewMain = (SimpleDraweeView) itemView.findViewById(R.id.imageViewMain);
            editTextContent = (EditText) itemView.findViewById(R.id.editTextContent);
            imageViewAdd = (ImageView) itemView.findViewById(R.id.imageViewAdd);
            iconRemove = itemView.findViewById(R.id.iconRemove);
            iconUp = itemView.findViewById(R.id.iconUp);
            iconDown = itemView.findViewById(R.id.iconDown);

        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * Builds a model from the caption currently in the field and the path stored by binding.
         */
        public CommentStoryItemModel getCurrentCommentStoryItemModel() {
            return CommentStoryItemModel.newInstance(editTextContent.getText().toString(), imagePath);
        }
    }

    /**
     * When in single-text mode the title block is hidden, and isReady then skips the title check.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        View layoutTitle;
        View layoutContent;
        View layoutAdd;
        EditText editTextTitle;
        EditText editTextContent;
        ImageView imageViewAdd;

        boolean isSingleTextView = false;

        public TitleViewHolder(View itemView, boolean isSingleTextView) {
            super(itemView);
            this.isSingleTextView = isSingleTextView;
            layoutTitle = itemView.findViewById(R.id.layoutTitle);
            layoutContent = itemView.findViewById(R.id.layoutContent);
            layoutAdd = itemView.findViewById(R.id.layoutAdd);
            editTextTitle = (EditText) itemView.findViewById(R.id.editTextTitle);
            editTextContent = (EditText) itemView.findViewById(R.id.editTextContent);
            imageViewAdd = (ImageView) itemView.findViewById(R.id.imageViewAdd);
            if (isSingleTextView) {
                layoutTitle.setVisibility(View.GONE);
            }else{
                layoutTitle.setVisibility(View.VISIBLE);
            }
        }

        public TitleViewHolder(View itemView) {
            this(itemView, false);
        }

        /**
         * Stops at the first empty field, showing a toast for it: the title is checked unless in
         * single-text mode, and the body is always checked.
         */
        public boolean isReady() {
            if (!isSingleTextView && Utils.isEmpty(editTextTitle.getText().toString()))
            {
                MyAppUtils.showToast("写个标题呗~");
                return false;
            }
            if (Utils.isEmpty(editTextContent.getText().toString()))
            {
                MyAppUtils.showToast("不写点内容么？");
                return false;
            }
            return true;
        }

        public String getTitleString() {
            return this.editTextTitle.getText().toString();
        }


        public String getContentString() {
            return this.editTextContent.getText().toString();
        }

    }

}
