/*
 * Shows a list of document entries. Each row has the entry's name, up to three sample-preview
 * labels, a state label and an upload or view button. The rows handle no taps themselves; every
 * tap is posted to the default EventBus. A preview label posts OutingEditPreviewEvent with its
 * photo model, and the button posts OutingEditPhotoEvent with the row position, for a subscriber
 * to handle. State 1 styles the row for viewing and State 0 for uploading.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mzule.easyadapter.SingleTypeAdapter;
import com.github.mzule.easyadapter.ViewType;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.OutingInfoPhotoModel;
import com.belrador.dorvezo.entity.OutingsInfoDocumentModel;

import de.greenrobot.event.EventBus;

public class OutingsInfoEditListAdapter extends SingleTypeAdapter<OutingsInfoDocumentModel> {

    public OutingsInfoEditListAdapter(Context context) {
        super(context);
    }

    @Override
    protected Class<? extends ViewType> singleViewType() {
        return OutingInfoEditItemType.class;
    }

    /**
     * One row view; onCreate finds the child views once and onRender rebinds them for each entry
     * it shows.
     */
    public static class OutingInfoEditItemType extends ViewType<OutingsInfoDocumentModel> {

        View rootView;
        TextView textViewCardPhotoTypeName;
        TextView textViewPreviewSample1;
        TextView textViewPreviewSample2;
        TextView textViewPreviewSample3;
        TextView textViewStateName;
        Button editButton;

        @Override
        public void onCreate() {
            setContentView(R.layout.outings_info_edit_item);
            rootView = findViewById(R.id.rootView);
            textViewCardPhotoTypeName = (TextView) findViewById(R.id.textViewCardPhotoTypeName);
            textViewPreviewSample1 = (TextView) findViewById(R.id.textViewPreviewSample1);
            textViewPreviewSample2 = (TextView) findViewById(R.id.textViewPreviewSample2);
            textViewPreviewSample3 = (TextView) findViewById(R.id.textViewPreviewSample3);
            textViewStateName = (TextView) findViewById(R.id.textViewStateName);
            editButton = (Button) findViewById(R.id.buttonUploadPhoto);
        }

        @Override
        public void onRender(final int position, final OutingsInfoDocumentModel data) {
            textViewCardPhotoTypeName.setText(data.Name);
            // All three labels are hidden first because the view may be reused; only slots that
            // have a sample are shown again below.
            textViewPreviewSample1.setVisibility(View.GONE);
            textViewPreviewSample2.setVisibility(View.GONE);
            textViewPreviewSample3.setVisibility(View.GONE);
            // A slot is shown only when the list reaches that index and the entry there is
            // non-null: for a list of two whose second entry is null, only the first label
            // appears.
            if (data.PreviewSampleList.size()>=1) {
                if (data.PreviewSampleList.get(0) != null) {
                    textViewPreviewSample1.setVisibility(View.VISIBLE);
                    // Captured as final so the listener posts this exact model even after the row
                    // is reused.
                    final OutingInfoPhotoModel photoModel = data.PreviewSampleList.get(0);
                    textViewPreviewSample1.setText(photoModel.Name);
                    textViewPreviewSample1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(BusCenter.OutingEditPreviewEvent.newIntstance(photoModel));
                        }
                    });
                }
            }
            // The same checks for the second sample.
            if (data.PreviewSampleList.size()>=2) {
                if (data.PreviewSampleList.get(1) != null) {
                    textViewPreviewSample2.setVisibility(View.VISIBLE);
                    final OutingInfoPhotoModel photoModel = data.PreviewSampleList.get(1);
                    textViewPreviewSample2.setText(photoModel.Name);
                    textViewPreviewSample2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(BusCenter.OutingEditPreviewEvent.newIntstance(photoModel));
                        }
                    });
                }
            }
            // The third sample is the last one shown; any entries past index 2 get no label.
            if (data.PreviewSampleList.size()>=3) {
                if (data.PreviewSampleList.get(2) != null) {
                    textViewPreviewSample3.setVisibility(View.VISIBLE);
                    final OutingInfoPhotoModel photoModel = data.PreviewSampleList.get(2);
                    textViewPreviewSample3.setText(photoModel.Name);
                    textViewPreviewSample3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(BusCenter.OutingEditPreviewEvent.newIntstance(photoModel));
                        }
                    });
                }
            }
            textViewStateName.setText(data.StateName);
            // State 1 gives a blue label and a "查看" button with blue text on the outlined
            // background; state 0 gives an orange label and a "上传" button with white text on the
            // filled blue background. Other states set the label text but keep the colors and
            // button from the view's last render.
            if (data.State == 1) {
                textViewStateName.setTextColor(getContext().getResources().getColor(R.color.blueColor_ZMJD));
                editButton.setText("查看");
                editButton.setBackgroundResource(R.drawable.corners_bg_blue);
                editButton.setTextColor(Color.parseColor("#3e9ec0"));
            } else if (data.State == 0){
                textViewStateName.setTextColor(getContext().getResources().getColor(R.color.orangeColor_ZMJD));
                editButton.setText("上传");
                editButton.setTextColor(Color.WHITE);
                editButton.setBackgroundColor(Color.parseColor("#3e9ec0"));
                editButton.setBackgroundResource(R.drawable.corners_blue_button);
            }
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is posted, so the subscriber must look the entry up in its
                    // own data.
                    EventBus.getDefault().post(BusCenter.OutingEditPhotoEvent.newIntstance(position));
                }
            });
        }
    }
}
