/*
 * Lets a logged-in user view and edit their profile: nickname, signature, sex, birthday, home city
 * and avatar. init fetches the current profile and a district list, then wires pickers and text
 * watchers that write into the shared userModel and redraw through refreshUI; okButtonClick sends
 * the edited fields back. The avatar goes through a longer chain: modifyUserImage checks
 * permissions and opens a picker popup, onActivityResult passes the image to a crop activity,
 * setPicToView uploads it on a background thread, and an EventBus event brings the result to
 * submitAvatar on the main thread. The view fields must be assigned before init runs, because it
 * uses them right away.
 */
package com.belrador.dorvezo.view.shang;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.valbedor.mobilepayment.utils.LogUtils;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.extentions.MyImageViewExKt;
import com.belrador.dorvezo.my.modules.ugc.model.MyUserModel;
import com.belrador.dorvezo.my.thirdlibs.MyRoundImageView;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.my.utils.MyRequestUtil;
import com.belrador.dorvezo.upyun.UpYunUtil;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.OsUtil;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.view.ImagePickerPopWindow;
import com.belrador.dorvezo.view.customview.TitleView;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEditPersonalInfo extends BaseFragment<SimpleFragmentActivity>
{

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Registration is guarded so a second onCreate on the same instance does not register
		// twice; onDestroy undoes it, and onEventMainThread is the handler it enables.
		super.onCreate(savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Reads a text asset whole, joining its lines with no separators. On an IOException it logs
	 * the trace and returns whatever was read so far, possibly an empty string.
	 */
	public String getJson(Context context, String fileName) {


		StringBuilder stringBuilder = new StringBuilder();
		try {
			AssetManager assetManager = context.getAssets();
			try (BufferedReader bf = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName)))) {
				String line;
				while ((line = bf.readLine()) != null) {
					stringBuilder.append(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stringBuilder.toString();

	}

	/**
	 * Province level of the city picker, filled by initJsonData. An empty list means the district
	 * data has not arrived yet, so the city picker refuses to open.
	 */
	private List<JsonBean> options1Items = new ArrayList<>();
	ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

	ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
	ArrayList<ArrayList<ArrayList<Integer>>> options3ItemIds=new ArrayList<>();
	/**
	 * Builds parallel lists indexed [province][city][district]: names in
	 * options2Items/options3Items and ids in options3ItemIds. The same three indexes must address
	 * matching entries. These three lists are appended to rather than replaced, so this is meant
	 * to run once per fragment.
	 */
	private void initJsonData(String respone) {//解析数据

		// Each third-level entry is read as a generic map, so the district id arrives as a number
		// in text form; going through Double.valueOf accepts forms like "110101.0" before
		// truncating to int.
		List<JsonBean> jsonBean = MyJsonUtil.toList(respone,JsonBean.class);
		options1Items = jsonBean;

		for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
			ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
			ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
			ArrayList<ArrayList<Integer>> Province_AreaListId = new ArrayList<>();
			for (int c = 0; c < jsonBean.get(i).getDistricts().size(); c++) {//遍历该省份的所有城市
				String CityName = jsonBean.get(i).getDistricts().get(c).getName();
				CityList.add(CityName);//添加城市
				ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

				ArrayList<Integer> City_AreaListId = new ArrayList<>();//该城市的所有地区ID列表

					for (Object o : jsonBean.get(i).getDistricts().get(c).getDistricts()) {
						Map<String,Object> district= (Map)o;

						City_AreaList.add(district.get("districtName").toString());
						City_AreaListId.add(Double.valueOf(district.get("districtId").toString()).intValue());
					}
				Province_AreaListId.add(City_AreaListId);

				Province_AreaList.add(City_AreaList);//添加该省所有地区数据
			}

			/**
			 * 添加城市数据
			 */
			options2Items.add(CityList);

			/**
			 * 添加地区数据
			 */
			options3Items.add(Province_AreaList);

			options3ItemIds.add(Province_AreaListId);
		}



	}

	/**
	 * Starts as an empty model so the pickers can run before the profile request returns; the
	 * response replaces it whole.
	 */
	MyUserModel userModel=new MyUserModel();

	Calendar currentBirthDay=null;
	void init()
	{
		// Without a login there is nothing to edit, so the screen closes before any request is
		// made or any listener is attached.
		if(!MyUserManager.Companion.isLogin())
		{
			D.toast(DorvezoApp.getInstance(),"您还没有登录");
			mParent.onBackPressed();
			return;
		}
		// The two requests are asynchronous and may finish in either order. Each callback only
		// touches its own state: the profile fills userModel and the text fields, and the district
		// list feeds the city picker.
		MyRequestUtil.Companion.get("account/curuserfullinfo",null,(code, res) -> {
			if(code==0) {
				//个人基本信息

				userModel = MyAppUtil.Companion.jsonToModel(res.toString(),MyUserModel.class);
				// A profile with no birthday gets an empty string, so refreshUI and okButtonClick
				// both treat the birthday as absent.
				if(!userModel.isSetBirthDay()){
					userModel.setBirthDay("");
				}
				nickNameET.setText(userModel.getNickName());
				personalET.setText(userModel.getMemberBrief());
				refreshUI();
			}
			return Unit.INSTANCE;
		});
		MyRequestUtil.Companion.get("dest/district/usual",null,(code, res) -> {
			if(code==0) {
				//城市
				initJsonData(res.toString());
			}
			return Unit.INSTANCE;
		});


		// Converts the status bar height from px to dp and back, so the spacer ends up about as
		// tall as the status bar, give or take rounding.
		int statusBarHeight= StatusBarUtils.getStatusBarHeight(getContext());
		int heightDp= DensityUtil.px2dip(getContext(),statusBarHeight);
		//重新设置一下高度
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTopSpace.getLayoutParams(); //取控件当前的布局参数
		linearParams.height = DensityUtil.dip2px(getContext(),heightDp);
		mTopSpace.setLayoutParams(linearParams); //使设置好的布局参数应用到控件上

		titleView.setLeftIconBack();

		titleView.setBottomLineVisible(true);

		nickNameET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When the trimmed text is over the nickname weight limit, it is replaced by its
				// cut prefix and the cursor is moved to the end. The setText call fires this
				// watcher again, but the shorter text already passes the limit, so the second pass
				// changes nothing and the loop ends.
				String inputStr = s.toString().trim();

				if (!TextUtils.isEmpty(inputStr)) {
					String filterStr = getLimitInput(inputStr);
					if (!TextUtils.isEmpty(filterStr)) {
						if (!filterStr.equals(inputStr)) {
							nickNameET.setText(filterStr);
							nickNameET.setSelection(filterStr.length());
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		birthDayLayout.setOnClickListener((v) -> {
			MyAppUtil.Companion.hideKeyboard();
			//时间选择器+
			Calendar minDate=Calendar.getInstance();
			// Calendar months are zero-based, so (1900, 0, 1) is 1 January 1900. The latest date
			// is now, so no future birthday can be picked.
			minDate.set(1900,0,1);
			Calendar maxDate=Calendar.getInstance();
			Calendar selectedDate=Calendar.getInstance();
			// A stored birthday is parsed to preselect it; a parse failure leaves the picker on
			// today. With no birthday the picker opens on 1 January 1990.
			if(userModel.isSetBirthDay())
			{
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date = format.parse(userModel.getBirthDay());
					selectedDate.setTime(date);
					selectedDate.set(Calendar.MONTH,selectedDate.get(Calendar.MONTH));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			else
				selectedDate.set(1990,0,1);
			TimePickerView pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date, View v) {//选中事件回调
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);

					currentBirthDay=calendar;
					userModel.setSetBirthDay(true);

					// Adds 1 because Calendar.MONTH counts from 0, and does not pad with zeros; 5
					// March 1990 is stored as "1990-3-5".
					userModel.setBirthDay(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE));
					refreshUI();
				}})
					.setSubmitColor(getResColor(R.color.themeColor)).setCancelColor(getResColor(R.color.black40))
					.setRangDate(minDate,maxDate).setDate(selectedDate).setSubmitText("确定").setCancelText("取消").build();
			pvTime.setTitleText("选择生日");
			pvTime.show();
		});

		cityLayout.setOnClickListener((v)->{

			MyAppUtil.Companion.hideKeyboard();
			//条件选择器
			if(options1Items.size()<=0)
				return;
			OptionsPickerView cityPicker=new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int options2, int options3, View v) {
					//返回的分别是三个级别的选中位置
					userModel.setCityId(options3ItemIds.get(options1).get(options2).get(options3));
					userModel.setCityName(options2Items.get(options1).get(options2)+","+options3Items.get(options1).get(options2).get(options3));
					refreshUI();
				}
			}).setTitleText("选择常住地").setSubmitText("确定").setCancelText("取消").setSubmitColor(getResColor(R.color.themeColor))
					.setCancelColor(getResColor(R.color.black40)).build();

			cityPicker.setPicker(options1Items,options2Items,options3Items);//三级选择器
			// A city id of 0 or less means no city is set, so the picker keeps its default
			// selection. Otherwise the id tables are scanned for a matching entry to preselect.
			if(userModel.getCityId()>0)
			{
				for(int i=0;i<options3ItemIds.size();i++)
					for(int j=0;j<options3ItemIds.get(i).size();j++)
						for(int k=0;k<options3ItemIds.get(i).get(j).size();k++)
						{
							if(userModel.getCityId()==options3ItemIds.get(i).get(j).get(k))
							{
								cityPicker.setSelectOptions(i,j,k);
								break;
							}
						}
			}
			cityPicker.show();
		});

		sexLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAppUtil.Companion.hideKeyboard();
				OptionsPickerView sexPicker=new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						//返回的分别是三个级别的选中位置
						userModel.setSex(options1+1);
						refreshUI();
					}
				}).setSubmitColor(getResColor(R.color.themeColor))
						.setCancelColor(getResColor(R.color.black40)).setSubmitText("确定").setCancelText("取消").build();
				sexPicker.setTitleText("选择性别");
				if(userModel.getSex()>0) {
					sexPicker.setSelectOptions(userModel.getSex() - 1);
				}
				sexPicker.setPicker(Arrays.asList("男","女"));
				sexPicker.show();
			}
		});

		personalET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current signature length against 30, e.g. "12/30". The counter only
				// displays the count; it does not cut the text.
				tipNumTV.setText(s.toString().length()+"/"+"30");
			}
		});
	}


	//限制昵称的输入规则
	private String getLimitInput(String inputStr) {
		// Weighs the text against a budget of 24: a character whose UTF-8 form is 3 bytes, as most
		// CJK characters are, counts 2, and any other counts 1. For example, 12 CJK characters
		// weigh exactly 24 and are kept, while a 13th brings the total to 26, so the first 12 are
		// returned. Text within the budget comes back unchanged.
		int strLength = inputStr.length();
		int numLimit = 24;

		int counter = 0;

		for (int i = 0;i < strLength; i++) {
			String charText = inputStr.substring(i, i+1);

			try {
				int strLen = charText.getBytes("utf-8").length;
				if (strLen == 3) {
					counter = counter + 2;
				}else {
					counter = counter + 1;
				}
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}

			if (counter > numLimit) {
				return inputStr.substring(0, i);
			}
		}

		return inputStr;
	}

	/**
	 * Redraws every field from userModel and the signature box. Each picker callback calls it
	 * after changing the model, and so does the profile response.
	 */
	final void refreshUI()
	{
		imageViewUserAvatar.rid=34;
		MyImageViewExKt.load(imageViewUserAvatar,userModel.getAvatarUrl());
		tipNumTV.setText(personalET.getText().toString().length()+"/"+"30");
		// A sex of 1 shows "男" with the man icon, any other nonzero value shows "女", and 0 hides
		// both the text and the icon.
		if(userModel.getSex()!=0) {
			sexTV.setText(userModel.getSex() == 1 ? "男" : "女");
			sexIcon.setVisibility(View.VISIBLE);
			if (userModel.getSex() == 1) sexIcon.setImageResource(R.drawable.man);
			else sexIcon.setImageResource(R.drawable.men);
		}
		else
		{
			sexTV.setText("");
			sexIcon.setVisibility(View.GONE);
		}
		// A birthday is shown only when it is non-empty and flagged as set; a parse failure shows
		// an empty label instead of raw text.
		if(MyAppUtils.isNull(userModel.getBirthDay())==false&&userModel.isSetBirthDay())
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd");
			String birthDayText="";
			try {
				Date date = format.parse(userModel.getBirthDay());
				birthDayText=format.format(date);
			} catch (ParseException e) {

			}
			birthDayTV.setText(birthDayText);
		}
		else
			birthDayTV.setText("");
		if(MyAppUtils.isNull(userModel.getCityName())==false)
		{
			locationTV.setText(userModel.getCityName());
		}
		else
			locationTV.setText("");
	}

	/**
	 * The upload thread in setPicToView posts UploadAvatarEvent. This handler receives it on the
	 * main thread, so submitAvatar can update views, and other event types are ignored.
	 */
	public void onEventMainThread(Object obj) {
		if (obj instanceof BusCenter.UploadAvatarEvent) {
			if (obj != null) {
				BusCenter.UploadAvatarEvent event = (BusCenter.UploadAvatarEvent) obj;
				submitAvatar(event.getMap());
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Three results form the avatar chain: 13 (album) and 19 (camera) each resolve a file Uri
		// and start cropping, and 17 is the crop result that startPhotoZoom asked for. A cancelled
		// result does nothing.
		if(resultCode== Activity.RESULT_OK) {
			Uri uri = null;
			if (requestCode == 13) { //如果是直接从相册获取
				uri = data.getData();
				String actualPath = ImagePickerPopWindow.getPath(mParent, uri);
				if (!TextUtils.isEmpty(actualPath)) {
					Uri selectedImageUri = Uri.fromFile(new File(actualPath));
					if (selectedImageUri == null) {
					} else {
						startPhotoZoom(selectedImageUri);
					}
				}
			} else if (requestCode == 19) { //如果是调用相机拍照时
				// The camera branch reads the photo path from the static
				// ImagePickerPopWindow.filePath, so it depends on the popup having set that path
				// before the camera started.
				if (!TextUtils.isEmpty(ImagePickerPopWindow.filePath)) {
					Uri uris = Uri.fromFile(new File(ImagePickerPopWindow.filePath));
					startPhotoZoom(uris);
				}
			} else if (requestCode == 17) {
				// startPhotoZoom asks for no returned bitmap and for the crop to be written to
				// imageUri. When the result holds no "data" bitmap, the file at imageUri is
				// decoded and attached as "data", so setPicToView always gets the same form of
				// extra.
				if (data != null) {
					if (data.getParcelableExtra("data") != null) {
						setPicToView(data);
					} else {
						Bundle bundle = new Bundle();
						bundle.putParcelable("data", decodeUriAsBitmap(imageUri));
						data.putExtras(bundle);
						setPicToView(data);
					}
				}
			}
		}
	}
	/**
	 * Asks for storage first, then camera, one at a time with an early return. The popup only
	 * opens once both are already granted; after a grant the user may need to tap again.
	 */
	void modifyUserImage() {
		MyAppUtil.Companion.hideKeyboard();

		// 检查已经有了权限
		if (ContextCompat.checkSelfPermission(getContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// 先申请权限
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			return;
		} else if(ContextCompat.checkSelfPermission
				(getContext(), Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED){
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
					Manifest.permission.CAMERA)) {
				ActivityCompat.requestPermissions(getActivity(),
						new String[]{Manifest.permission.CAMERA}, 1);

			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(getActivity(),
						new String[]{Manifest.permission.CAMERA}, 1);

			}
		}else {
			LayoutInflater layoutInflater
					= (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.image_picker_popup, null);
			imagePickePopWindow = new ImagePickerPopWindow(mParent, popupView);
			imagePickePopWindow.setClippingEnabled(false);
			imagePickePopWindow.setFragment(this);
			// The popup is anchored to the bottom with a vertical offset equal to the navigation
			// bar height, so it sits above the navigation bar.
			imagePickePopWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, getNavigationBarHeight(getContext()));
		}
	}
	/**
	 * Looks up the framework dimension for the navigation bar height. It returns 0 when hasNavBar
	 * says there is no bar or the resource is missing.
	 */
	public static int getNavigationBarHeight(Context context) {
		int result = 0;
		if (hasNavBar(context)) {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = res.getDimensionPixelSize(resourceId);
			}
		}
		LogUtils.e("虚拟键盘高度"+result);
		return result;
	}
	/**
	 * On MIUI, a nonzero force_fsg_nav_bar setting means no bar. Otherwise the framework's
	 * config_showNavigationBar flag decides, and qemu.hw.mainkeys can override it: "1" means no
	 * bar and "0" means a bar. If the flag resource is absent, a device without a permanent menu
	 * key is assumed to have a bar.
	 */
	public static boolean hasNavBar (Context context) {
		Resources res = context.getResources();
		int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (OsUtil.isMIUI()) {
			int fsgNavBarMode = Settings.Global.getInt(context.getContentResolver(),
					"force_fsg_nav_bar", 0);
			if (fsgNavBarMode != 0) {
				return false;
			}
		}
		if (resourceId != 0) {
			boolean hasNav = res.getBoolean(resourceId);
			// check override flag
			String sNavBarOverride = getNavBarOverride();
			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}

			return hasNav;
		} else { // fallback
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}
	/**
	 * SystemProperties is not a public API, so it is reached through reflection. Any failure, or
	 * an SDK below KitKat, gives null, and then hasNavBar keeps the framework flag.
	 */
	@SuppressLint("PrivateApi")
	private static String getNavBarOverride() {
		String sNavBarOverride = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
				sNavBarOverride = null;
			}
		}
		return sNavBarOverride;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only code 1, the camera request from modifyUserImage, is handled: a grant opens the
		// image picker popup and a denial shows a toast. The storage request, code 2, gets no
		// response here.
		switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0]
						== PackageManager.PERMISSION_GRANTED) {

					LayoutInflater layoutInflater
							= (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View popupView = layoutInflater.inflate(R.layout.image_picker_popup, null);
					imagePickePopWindow = new ImagePickerPopWindow(mParent, popupView);
					imagePickePopWindow.setClippingEnabled(false);
					imagePickePopWindow.setFragment(this);
					imagePickePopWindow.show();
				} else {
					MyUtils.showToast(getContext(), "请打开权限");
				}

			}
		}
	}

	void okButtonClick()
	{
		// Only the nickname is required; the signature is sent even when empty, birthday and city
		// only when set, and sex always, including 0.
		String nickName=nickNameET.getText().toString().trim();
		if(TextUtils.isEmpty(nickName)) {
			MyAppUtils.showToast("请输入正确昵称");
			return;
		}

		String individual=personalET.getText().toString();

		HashMap<String,Object> params=new HashMap<>();
		// The nickname is sent after passing through SecurityUtil.des. Any "+" in the result
		// becomes "%2B", because a bare plus would be read as a space if the value is form-decoded
		// later.
		String data= SecurityUtil.des(nickName);
        if(data.contains("+")){
            data=data.replace("+","%2B");
            params.put("nickName",data);
        }else{
            params.put("nickName",data);
        }
		params.put("personalSignature",individual);
		if(MyAppUtils.isNull(userModel.getBirthDay())==false)
			params.put("birthDay",userModel.getBirthDay());
		params.put("sex",userModel.getSex());
		if(userModel.getCityId()>0)
			params.put("cityId",userModel.getCityId());

		MyRequestUtil.Companion.put("account/simpleuserinfo",params,(code, res) -> {
			if(code==0) {
				Map<String,Object> map= MyJsonUtil.toMap(res.toString());
				// The JSON map may hold the numeric "success" field as a Double, so it is parsed
				// from text and compared with 0, which is the success value. On success the
				// user-changed notification and a sticky UserInfoChangeEvent go out before the
				// screen closes.
				double success=Double.parseDouble(map.get("success").toString());
				if(success==0) {
					MyAppUtils.showToast("编辑成功");
					MyNotificationUtil.Companion.getInstance().call("my_notification_user_changed");
					EventBus.getDefault().postSticky(BusCenter.UserInfoChangeEvent.newInstance(MyUserManager.Companion.getUser()));
					onBackPressed();
				}
				else {
					if(map.containsKey("message")){
						MyAppUtils.showToast(map.get("message").toString());
					}
				}
			} else {
				if(res.toString()!=null) {
					MyAppUtils.showToast(res.toString());
				}
			}
			return Unit.INSTANCE;
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	void back()
	{
		onBackPressed();
	}
	@Override
	public void onBackPressed() {
		// Back first closes an open image picker popup and only leaves the screen when none is
		// showing.
		if(imagePickePopWindow!=null&&imagePickePopWindow.isShowing()) {
			imagePickePopWindow.dismiss();
		}
		else
			super.onBackPressed();
	}
	//---------------------------------------
	//修改头像
	ImagePickerPopWindow imagePickePopWindow;
	private Uri imageUri;


	/**
	 * 头像地址上传到服务器
	 **/
	private void submitAvatar(HashMap<String, String> map) {
		// Sends the uploaded image address (PhotoSURL from the upload map) for the current user.
		// If the reply has Success true, its Avatar value updates the cached user, the avatar view
		// and the listeners through the same sticky event and notification that okButtonClick
		// uses.
		DorvezoRequestParams urlParams=new DorvezoRequestParams();
		urlParams.put("AppID", "2");
		urlParams.put("userID", MyUserManager.Companion.getUserID());
		urlParams.put("avatarSUrl", map.get("PhotoSURL"));

		ProgressSubscriber subscriber = new ProgressSubscriber<String>() {

			@Override
			protected String getProgressTip() {
				return "头像上传";
			}

			@Override
			public void onException(Throwable e) {
				MyUtils.showToast(mParent, "上传失败");
			}

			@Override
			public void onNext(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getBoolean("Success")){
						String avatar = jsonObject.getString("Avatar");
						MyUserManager.Companion.updateUserPhoto(avatar);
						MyImageViewExKt.load(imageViewUserAvatar,avatar);
						EventBus.getDefault().postSticky(BusCenter.UserInfoChangeEvent.newInstance(MyUserManager.Companion.getUser()));
						MyNotificationUtil.Companion.getInstance().call("my_notification_user_changed");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		// The subscriber is added to subscriptionList before the request starts.
		subscriptionList.add(subscriber);
		AccountAPI.getInstance().updateUserAvatar(urlParams.toMap(), subscriber);
	}

	public void startPhotoZoom(Uri uri) {
		// imageUri is stored because the crop result in onActivityResult may have no bitmap and
		// then decodes this Uri. The crop writes its output to the same Uri as its input.
		this.imageUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("output", imageUri);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 17);
	}

	private void setPicToView(final Intent data) {
		// The upload blocks, so it runs on a new thread while a progress dialog shows. Its result
		// comes back as an UploadAvatarEvent to onEventMainThread, not as a return value.
		if (data.getExtras() != null) {

			//显示对话框
			UIHelper.showDialog(mParent,"努力上传中");
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String,String> map= UpYunUtil.uploadAvatar(String.valueOf(MyUserManager.Companion.getUserID()), data);
					EventBus.getDefault().post(BusCenter.UploadAvatarEvent.newInstance(map));
				}
			}).start();

		} else {
			MyUtils.showToast(mParent, "图片保存失败");
		}
	}

	/**
	 * Returns null when the Uri cannot be opened or the stream does not decode into an image;
	 * other I/O errors are logged and give whatever was decoded, possibly null.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try (InputStream in = mParent.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}


	View mTopSpace;
	TextView tipNumTV;
	TitleView titleView;
	EditText nickNameET;
	ImageView sexIcon;
	TextView sexTV;
	ViewGroup sexLayout;
	TextView birthDayTV;
	ViewGroup birthDayLayout;
	TextView locationTV;
	ViewGroup cityLayout;
	EditText personalET;
	MyRoundImageView imageViewUserAvatar;
}
