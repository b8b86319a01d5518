/*
 * Uploads a comment's photos, then submits the comment, through one shared instance. Callers take
 * it from create, set the comment, images, activity, flags and ID, call build to register on the
 * EventBus, then start. start feeds the images to two worker-thread chains that draw positions
 * from one synchronized counter. Each result comes back as an ImageUploadEvent, which
 * onEventMainThread tallies on the main thread. When every image is accounted for, a failure opens
 * a dialog offering to retry the failed images or submit without them; otherwise submit sends the
 * comment, and onFinishComment posts a sticky AddCommentEvent and destroys the instance.
 */
package com.belrador.dorvezo.tasks;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentToSubmit;
import com.belrador.dorvezo.entity.PhotoInfoToSubmit;
import com.belrador.dorvezo.entity.SubmitCommentResponse;
import com.belrador.dorvezo.upyun.UpYunUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.OnImageUploadFailureDialogV2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentTask {
    /**
     * Keys read from each image map. The upload thread copies the path, text and category under
     * these same literal keys into the upload result before merging it back.
     */
    public static final String KEY_IMAGE_PATH = "imagePath";
    public static final String KEY_TEXT = "PicBrief";
    public static final String KEY_CATEGORY_ID = "categoryID";
    public static final String KEY_CATEGORY_TITLE = "categoryTitle";
    /**
     * Shared instance returned by create; destroy sets it back to null so the next create builds a
     * new one.
     */
    static CommentTask instance;
    Context context;
    CommentToSubmit commentToSubmit;
    /**
     * Images sent in the current round: the full list on start, or only the previously failed ones
     * on a retry. Counts measured against its size decide when a round is over.
     */
    ArrayList<HashMap<String, String>> tryToUploadImagePathList = new ArrayList<>();
    /**
     * Successes and failures of the current round only; submitImagesByUpYun clears both when a
     * round begins.
     */
    ArrayList<HashMap<String, String>> imageUploadSuccessList = new ArrayList<>();
    ArrayList<HashMap<String, String>> imageUploadFailedList = new ArrayList<>();
    /**
     * Successes from earlier rounds, kept across a retry and put in front of the current successes
     * by submit.
     */
    ArrayList<HashMap<String, String>> earlierUploadSuccessList = new ArrayList<>();
    List<HashMap<String, String>> imagePathList;
    boolean isAddContent = false;
    /**
     * Sent with every photo and reported in the AddCommentEvent when the task fails; stays "0"
     * unless setCommentID changes it.
     */
    String commentID = "0";
    FragmentActivity fragmentActivity;
    /**
     * Flags carried by ImageUploadEvent. A start event is posted but changes no counts.
     */
    private static final int MESSAGE_UPLOAD_START = 2;
    private static final int MESSAGE_UPLOAD_FAILURE = 7;
    private static final int MESSAGE_UPLOAD_SUCCESS = 3;
    /**
     * Last position handed out by getNextUploadImageIndex; -1 means none yet, so the first call
     * returns 0.
     */
    int nextUploadImageIndex = -1;
    private SubmitCommentResponse commentResult;

    private CommentTask(Context context) {
        this.context = context;
    }

    private CommentTask(Context context, CommentToSubmit commentToSubmit,
                        List<HashMap<String, String>> imagePathList) {
        super();
        this.context = context;
        this.commentToSubmit = commentToSubmit;
        this.imagePathList = imagePathList;
    }

    /**
     * Later calls return the existing instance and ignore the given context, until destroy clears
     * it.
     */
    public static CommentTask create(Context context) {
        synchronized (CommentTask.class) {
            if (instance == null) {
                synchronized (CommentTask.class) {
                    if (instance == null) {
                        instance = new CommentTask(context);
                    }
                }
            }
            return instance;
        }

    }


    public CommentTask setCommentToSubmit(CommentToSubmit commentToSubmit) {
        this.commentToSubmit = commentToSubmit;
        return CommentTask.this;
    }

    public CommentTask setImagePathList(List<HashMap<String, String>> imagePathList) {
        this.imagePathList = imagePathList;
        return CommentTask.this;
    }

    public CommentTask setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
        return CommentTask.this;
    }

    public boolean isAddContent() {
        return isAddContent;
    }

    public CommentTask setAddContent(boolean addContent) {
        isAddContent = addContent;
        return CommentTask.this;
    }


    public CommentTask setCommentID(String commentID) {
        this.commentID = commentID;
        return CommentTask.this;
    }

    /**
     * Registration is what routes ImageUploadEvent to onEventMainThread, so without build a task
     * with images never reaches submit.
     */
    public CommentTask build() {
        EventBus.getDefault().register(this);
        return CommentTask.this;
    }

    /**
     * Unregisters and drops the singleton. It is reached through onFinishComment.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        instance = null;
    }
    public void start() {
        tryToUploadImagePathList.clear();
        // imagePathList must be set before start. Only the references are copied, so upload
        // results are written into the caller's own maps.
        tryToUploadImagePathList.addAll(imagePathList);
        earlierUploadSuccessList.clear();
        for (HashMap<String, String> imageMap : tryToUploadImagePathList) {
            // Clearing a stored position lets each image take a fresh one from its place in this
            // list, even if the same maps were used by an earlier start.
            imageMap.remove("index");
        }
        submitImagesByUpYun();
    }

    /**
     * Synchronized because both upload chains call it from their own threads, so each position
     * goes to exactly one upload. Example with three images: the first two calls give 0 and 1, the
     * next gives 2, and later calls give -1, which makes submitOneImagesByUpYun return and ends
     * that chain.
     */
    private synchronized int getNextUploadImageIndex() {
        nextUploadImageIndex += 1;
        if (nextUploadImageIndex < tryToUploadImagePathList.size()) {
            return nextUploadImageIndex;
        }
        return -1;
    }

    private void submitImagesByUpYun() {
        if (tryToUploadImagePathList.size() > 0) {
            // Shows progress as successes over the images in this round, starting at 0.
            UIHelper.showBlackDialog(
                    context,
                    "提交照片中：0/" + String.valueOf(tryToUploadImagePathList.size()),
                    0);
            imageUploadFailedList.clear();
            imageUploadSuccessList.clear();
            // Resetting the counter restarts positions at 0 for the new list, so on a retry the
            // positions index the list of failed images.
            nextUploadImageIndex = -1;
            if (tryToUploadImagePathList.size() > 0) {
                // At most two uploads run at once, and each finished upload starts the next one.
                // With one image, only this first call is made.
                submitOneImagesByUpYun(getNextUploadImageIndex());
            }
            if (tryToUploadImagePathList.size() > 1) {
                submitOneImagesByUpYun(getNextUploadImageIndex());
            }
        } else {
            // With no images, the comment goes straight to submission and no ImageUploadEvent is
            // needed.
            submit();
        }
    }

    /**
     * EventBus calls this on the main thread, so the success and failure lists are filled on one
     * thread. Example: with five images, three successes and two failures bring the total to 5,
     * which ends the round and opens the failure dialog.
     */
    public void onEventMainThread(BusCenter.ImageUploadEvent event) {
        HashMap<String, String> map = event.map;
        int flag = event.flag;
        switch (flag) {
            case MESSAGE_UPLOAD_START:
                break;
            case MESSAGE_UPLOAD_FAILURE:
                imageUploadFailedList.add(map);
                break;
            case MESSAGE_UPLOAD_SUCCESS:
                imageUploadSuccessList.add(map);
                UIHelper.showBlackDialog(
                        context,
                        "提交照片中：" + String.valueOf(imageUploadSuccessList.size()) + "/"
                                + String.valueOf(tryToUploadImagePathList.size()),
                        0);
                break;
            default:
                break;

        }

        if (imageUploadSuccessList.size() + imageUploadFailedList.size()
                == tryToUploadImagePathList.size()) {
            // Any failure hands the choice to the user, and the progress dialog is closed before
            // the failure dialog appears.
            if (imageUploadFailedList.size() != 0) {
                UIHelper.CloseDialog();
                showOnImageUploadfailureDialog();
            } else {
                submit();
            }
        }
    }

    private void submitOneImagesByUpYun(int index) {
        // Ignores -1 from getNextUploadImageIndex and any position past the list; this is how each
        // upload chain stops.
        if (index < 0 || index >= tryToUploadImagePathList.size()) {
            return;
        }
        // i is the position in this round's list and goes into the remote file name, while "index"
        // keeps the first-round position.
        final int i = index;
        final HashMap<String, String> imageInfo = tryToUploadImagePathList.get(i);
        // Position in the full image list, set on the first attempt and kept on a retry. submit
        // sends it as the photo's index.
        if (!imageInfo.containsKey("index")) {
            imageInfo.put("index", String.valueOf(i));
        }
        final String file = imageInfo.get(KEY_IMAGE_PATH);
        BusCenter.ImageUploadEvent.post(MESSAGE_UPLOAD_START, imageInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because uploadCommentImage decodes, compresses and
                // writes before returning. A null result counts as a failure.
                HashMap<String, String> map = UpYunUtil.uploadCommentImage(file, i);
                if (map == null) {//null代表图片上传失败
                    BusCenter.ImageUploadEvent.post(MESSAGE_UPLOAD_FAILURE, imageInfo);
                } else {
                    map.put("imagePath", imageInfo.get("imagePath"));
                    map.put("PicBrief", imageInfo.get(KEY_TEXT));
                    map.put("categoryID", imageInfo.get(KEY_CATEGORY_ID));

                    // Merging the upload fields (remote name, secret, type, size, width, height,
                    // timestamp) into the entry is what lets submit build a PhotoInfoToSubmit from
                    // it.
                    imageInfo.putAll(map);
                    BusCenter.ImageUploadEvent.post(MESSAGE_UPLOAD_SUCCESS, imageInfo);
                }
                // The next image is picked only after this result is posted, and the next upload
                // runs on a new thread.
                int nextUploadImageIndex = getNextUploadImageIndex();
                submitOneImagesByUpYun(nextUploadImageIndex);
            }
        }).start();

    }

    /**
     * 图片上传失败， 提示用户要不要继续上传,若继续上传， 重新上传未上传成功的图片
     * 若不重新上传，直接提交点评内容
     */
    private void showOnImageUploadfailureDialog() {
        DialogFragment dialogFragment =
                OnImageUploadFailureDialogV2.newInstance(
                        imageUploadFailedList,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {// 继续上传
                                AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVFailedPicSubmit_CommentWrite")
                                        .putParam("isAddContent", isAddContent ? "1" : "0")
                                        .putParam("count", String.valueOf(imageUploadFailedList.size()))
                                        .submit();
                                UIHelper.showBlackDialog(context, "上传照片…", 0);
                                // Order matters here. The failed entries are copied into the round
                                // list before submitImagesByUpYun clears the failure list, and the
                                // current successes are saved into earlierUploadSuccessList
                                // because that call clears them too.
                                tryToUploadImagePathList.clear();
                                tryToUploadImagePathList.addAll(imageUploadFailedList);
                                earlierUploadSuccessList.addAll(imageUploadSuccessList);
                                submitImagesByUpYun();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {// 继续提交评论
                                AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVCancelFailedPicSubmit_CommentWrite")
                                        .putParam("isAddContent", isAddContent ? "1" : "0")
                                        .putParam("count", String.valueOf(imageUploadFailedList.size()))
                                        .submit();
                                // Submits with the successes so far, leaving the failed images out
                                // of the photo list.
                                submit();
                            }
                        });
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
                .beginTransaction();
        Fragment prev = fragmentActivity.getSupportFragmentManager()
                .findFragmentByTag("OnImageUploadFailure");
        // Removing a dialog already shown under the same tag keeps only one failure dialog on
        // screen.
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        try {
            // show commits the transaction, which throws if the activity state is already saved.
            // When that happens the comment is submitted with the photos that succeeded.
            dialogFragment.show(ft, "OnImageUploadFailure");
        } catch (Exception e) {
            e.printStackTrace();
            submit();
        }
    }

    private void submit() {
        // Earlier-round successes go first, so after a retry the photos are sent as earlier
        // successes followed by this round's. Clearing the earlier list stops them from being
        // added twice if submit runs again.
        imageUploadSuccessList.addAll(0, earlierUploadSuccessList);
        earlierUploadSuccessList.clear();

        // With no successful uploads, the comment's photo list is left as it was and the comment
        // is submitted anyway.
        if (!Utils.isEmpty(imageUploadSuccessList)) {
            List<PhotoInfoToSubmit> list = new ArrayList<PhotoInfoToSubmit>();
            for (Map<String, String> map : imageUploadSuccessList) {
                PhotoInfoToSubmit submit;
                // Each photo carries its first-round position, text and category from the image
                // entry, the task's add flag and comment ID, and the upload fields merged in from
                // UpYunUtil.
                submit = new PhotoInfoToSubmit(
                        "2",
                        map.get("index"),
                        map.get("PicBrief"),
                        isAddContent,
                        map.get("categoryID"),
                        commentID,
                        map.get("PhotoSURL"),
                        map.get("PhotoSecret"),
                        map.get("PhotoType"),
                        map.get("PhotoSize"),
                        map.get("PhotoWidth"),
                        map.get("PhotoHeight")
                );

                list.add(submit);
            }
            commentToSubmit.setPhotoInfos(list);

        }
        CommentAPI.getInstance()
                .submitComment(
                        isAddContent,
                        commentToSubmit,
                        new ProgressSubscriber<SubmitCommentResponse>() {
                            @Override
                            public void onException(Throwable e) {
                                MyUtils.showToast(context, "提交失败");
                                onFinishComment(false);
                            }

                            @Override
                            public void onNext(SubmitCommentResponse response) {
                                commentResult = response;
                                // A Success value of 0 means accepted. Any other value shows the
                                // server message and ends the task as a failure.
                                if (commentResult.getSuccess().intValue() != 0) {
                                    MyUtils.showToast(context, commentResult.getMessage());
                                    onFinishComment(false);
                                } else {
                                    onFinishComment(true);

                                }
                            }

                            @Override
                            protected String getProgressTip() {
                                // The progress text differs between an added comment and a new
                                // comment.
                                return isAddContent ? "提交补充点评..." : "提交点评...";
                            }
                        }
                );
    }

    private void onFinishComment(boolean isSuccess) {
        String hotelID;
        // The hotel ID is empty when no comment was set.
        if (commentToSubmit == null) {
            hotelID = "";
        } else {
            hotelID = commentToSubmit.getHotelID();
        }
        // A success reports the comment ID from the server response, and a failure reports the ID
        // the task was given.
        BusCenter.AddCommentEvent event =
                isSuccess ?
                        BusCenter.AddCommentEvent.newInstance(isSuccess, commentResult.getCommentID(), hotelID, isAddContent)
                        : BusCenter.AddCommentEvent.newInstance(isSuccess, commentID, hotelID, isAddContent);
        // On the exception path commentResult stays null unless onNext ran earlier on this
        // instance.
        event.setCommentResult(commentResult);
        // Posted as sticky, so a subscriber that registers after the task ends still receives the
        // latest result.
        EventBus.getDefault().postSticky(event);
        // destroy unregisters and clears the instance, so the next create starts from fresh lists
        // and state.
        destroy();
    }


}
