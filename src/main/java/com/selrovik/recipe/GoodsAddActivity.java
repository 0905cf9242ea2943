/*
 * Edits one goods listing. It loads the goods' base info for goodsId from the server, or reuses a
 * copy restored from saved state, into the shared data field and shows it in the form. Sub-screens
 * started with request codes 100 to 105 fill in category, one-line notice, shipping, params,
 * image-text content and tags. On save, submit checks the form, copies it into data and hands data
 * to UploadManager; UploadProgressListener drives a progress dialog and on success opens
 * GoodsDetailActivity for data.GoodsId. The cover grid is backed by list, which holds image
 * entries plus a trailing "Default_Select" placeholder while there are fewer than five, and local
 * broadcasts add or remove its entries.
 */
package com.selrovik.recipe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.log.Logger;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.SDcardUtil;
import com.selrovik.common.util.SoftInputUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.common.widget.GridViewForScrollView;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.common.widget.picker.TimeDialog;
import com.selrovik.common.widget.picker.TimePopupWindow;
import com.selrovik.recipe.adapter.GoodsImageAdapter;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.DispatchingData;
import com.selrovik.recipe.data.GoodsBaseInfoData;
import com.selrovik.recipe.data.GoodsImgData;
import com.selrovik.recipe.data.GoodsTagsData;
import com.selrovik.recipe.data.GoodsTypeData;
import com.selrovik.recipe.data.ImageDescData;
import com.selrovik.recipe.data.SpecialPrice;
import com.selrovik.recipe.login.AuthHttpTask;
import com.selrovik.recipe.topic.PhotoBroadcastLocal;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.upload.UploadManager;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.PhotoUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GoodsAddActivity extends BaseActivity implements OnClickListener {
	/**
	 * Scratch directory under the app root. onCreate deletes it each time the activity is created,
	 * including after recreation, before the layout is set.
	 */
	public final static String goodsTmpDir = ApiUrls.getRootDir() + "goods_tmp";
	private RelativeLayout typeLayout, paramsLayout, photoTextLayout, introLayout, sendWayLayout, everybodyCheckLayout;
	private RelativeLayout allGoodsNumLayout, tagLayout;
	private TextView typeNameText, paramsSetText, imgTextSetText, sendWaySetText, tagsSetText, addImgText;
	private EditText goodsNameEdit, goodsSubNameEdit, priceEdit, marketPriceEdit;
	private TextView introSetText;
	private CheckBox limitEachOfManCheck, activityLimitCheck;
	private EditText weightEdit, stockEdit, newManPriceEdit, madeInEdit;
    private EditText activityPriceEdit, activityTitleEdit, activityNumEdit;
    private TextView activityStartTime, activityEndTime;
    private ImageView activityAddImg, activityDelImg;
    private LinearLayout activityShowLayout;
    /**
     * True while the single special-price activity section is shown. It decides whether submit
     * checks the activity fields and whether onSaveInstanceState keeps the activity entry.
     */
    private boolean activityEnabled;
    private ImageView everybodyCheckImg, allGoodsNumImg;
	private GridViewForScrollView photoGridView;
	private LoadingLayout loadingLayout;
	private LinearLayout loadLayout;
	/**
	 * Cover image entries for photoGridView. fillViews takes this object from data.CoverInfo and
	 * onSaveInstanceState puts it back, so the placeholder and the IsCover flags travel with saved
	 * state.
	 */
	private ArrayList<GoodsImgData> list;
	private GoodsTypeData typeData;
	private GoodsImageAdapter mAdapter;
	private LocalBroadcastManager lbm;
	/**
	 * The goods being edited. It stays null until loadGoodsInfo succeeds or saved state is
	 * restored, and submit returns early while it is null. Sub-screen results and form fields are
	 * written into it before upload.
	 */
	private GoodsBaseInfoData data;
    /**
     * File the camera branch writes to. It is kept across recreation under the "mTmpFile" key so
     * that a 20001 result can still open it.
     */
    private File tmpFile;
	private Button saveButton;
	/**
	 * Handle returned by UploadManager for the current upload; showUploadQuitWarning passes it to
	 * cancel.
	 */
	private UploadManager.UploadTask uploadTask;
	/**
	 * Created lazily by startUpload. onBackPressed checks its dialogs to choose which quit warning
	 * to show.
	 */
	private UploadProgressListener uploadListener;
	private BroadcastReceiver receiver;
	
	/**
	 * Read from the "id" extra. A value of 0 or less is treated as new goods by onInit.
	 */
	private int goodsId;
	private boolean isNew = true;

    /**
     * Opens this screen with the category to preset and the goods id. Pass an id of 0 or less to
     * create new goods, since onInit treats only positive ids as an edit.
     */
    public static void start2(Context context, GoodsTypeData typeData, int id) {
        Bundle extras = new Bundle();
        extras.putSerializable("typeData", typeData);
        extras.putInt("id", id);
        IntentUtil.redirect(context, GoodsAddActivity.class, false, extras);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        lbm = LocalBroadcastManager.getInstance(this);

        FileUtil.deleteDir(goodsTmpDir);

		setContentView(R.layout.activity_goods_add);
	}

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("GoodsAdd onStop = " + toString());
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
        Logger.debug("GoodsAdd onSaveInstanceState" + toString());
		super.onSaveInstanceState(outState);

		// Nothing is written while data is null; in that case a restore finds no "save_data" and
		// leaves data untouched.
		if (data != null) {
			// Stores list together with its placeholder. On restore, fillViews checks the last
			// entry, so it does not append a second placeholder.
			data.CoverInfo = list;
			String goodsName = goodsNameEdit.getText().toString().trim();
			data.Title = goodsName;
			String goodsSecName = goodsSubNameEdit.getText().toString().trim();
			data.SubTitle = goodsSecName;
			String price = priceEdit.getText().toString().trim();
			data.DealPrice = price;
			String marketPrice = marketPriceEdit.getText().toString().trim();
			data.Price = marketPrice;
			String stock = stockEdit.getText().toString().trim();
			data.Stock = stock;
			String newManPrice = newManPriceEdit.getText().toString().trim();
			data.FirstPrice = newManPrice;
			boolean limitEachOfMan = limitEachOfManCheck.isChecked();
			// Stored here as 1 or 2. fillViews only tests for 1, so any other value restores the
			// box unchecked.
			data.IsFirstPriceLimitNum = limitEachOfMan ? 1 : 2;

	        // Only a single activity entry is kept, taken from the activity fields, and only
	        // while the activity section is shown.
	        List<SpecialPrice> newList = new ArrayList<SpecialPrice>();
	        SpecialPrice sp = new SpecialPrice();
	        String specialPrice = activityPriceEdit.getText().toString().trim();
	        sp.SpecialPrice = specialPrice;
	        String specialTitle = activityTitleEdit.getText().toString().trim();
	        sp.Desc = specialTitle;
	        String specialStart = activityStartTime.getText().toString().trim();
	        sp.StartTime = specialStart;
	        String specialEnd = activityEndTime.getText().toString().trim();
	        sp.EndTime = specialEnd;
	        String specialNum = activityNumEdit.getText().toString().trim();
	        sp.MaxNum = specialNum;
	        boolean isLimit = activityLimitCheck.isChecked();
	        sp.IsLimit = isLimit ? 1 : 0;

	        String madein = madeInEdit.getText().toString().trim();
	        data.MadeIn = madein;

	        if (activityEnabled) {
	            newList.add(sp);
	        }
	        data.SpecialPrice = newList;

	        // All of data round-trips as a JSON string. onRestoreInstanceState parses it back into
	        // a GoodsBaseInfoData and refills the form through fillViews.
	        outState.putString("save_data", JsonUtil.objectToJsonString(data, data.getClass()));
		}

        // The camera file is not part of data, so its path is saved under its own key.
        if (tmpFile != null) {
            outState.putString("mTmpFile", tmpFile.getAbsolutePath());
        }
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.debug("GoodsAdd onRestoreInstanceState" + toString());
		super.onRestoreInstanceState(savedInstanceState);
		
		String saveData = savedInstanceState.getString("save_data");

		// A missing or empty string leaves data as it is, and a null parse result also skips
		// fillViews.
		if(!TextUtils.isEmpty(saveData)){
			data = JsonUtil.jsonStringToObject(saveData, GoodsBaseInfoData.class);
			if(data != null){
				fillViews();
			}
		}

        String mTempFilePath = savedInstanceState.getString("mTmpFile");
        if (!TextUtils.isEmpty(mTempFilePath)) {
            tmpFile = new File(mTempFilePath);
        }

	}
	/**
	 * Reads the extras and sets up the action bar. isNew chooses the title here and the
	 * quit-warning text later in showQuitWarning.
	 */
	@Override
	protected void onInit() {
		super.onInit();
		// Without extras, typeData stays null and goodsId stays 0, so the screen opens in
		// new-goods mode.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			typeData = (GoodsTypeData) bundle.getSerializable("typeData");
			goodsId = bundle.getInt("id");
		}
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setIcon(R.drawable.ic_main_logo);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
            if (goodsId > 0) {
                isNew = false;
                ab.setTitle(this.getString(R.string.goods_edit));
            } else {
                isNew = true;
                ab.setTitle(this.getString(R.string.goods_add));
            }
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save button lives inside the action view of the edit item. Its own click listener
        // calls submit, so onOptionsItemSelected only needs to handle home.
        getMenuInflater().inflate(R.menu.fragment_shoplist_menu, menu);
        MenuItem item = menu.findItem(R.id.edit);
        View actionView = MenuItemCompat.getActionView(item);
        saveButton = (Button) actionView.findViewById(R.id.button);

        saveButton.setText(R.string.save_goods);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            // The up arrow asks for confirmation instead of closing at once, the same as the back
            // key when no upload dialog is showing.
            case android.R.id.home:
                showQuitWarning();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

	/**
	 * Runs the checks in a fixed order and stops at the first failure with a toast, copying each
	 * accepted value into data. The order is: validateInput, market price, deal price above 0,
	 * optional FirstPrice (above 0 and not above the deal price), origin, params, image-text
	 * content, at least one selected tag, weight and stock defaults, then the activity fields.
	 * startUpload is called only when every check passes.
	 */
	private void submit() {
        if (data == null) {
            return;
        }

        // Clearing the old task and listener means startUpload builds a new UploadRequest from the
        // current data instead of resuming an earlier one.
        resetUpload();

		if(!validateInput()){
			return;
		}
		String tmpPrice = marketPriceEdit.getText().toString().trim();
		if(TextUtils.isEmpty(tmpPrice)){
			Toast.makeText(this, "请填写市场价", Toast.LENGTH_SHORT).show();
			return;
		}
		data.Price = tmpPrice;
		tmpPrice = priceEdit.getText().toString().trim();
		if(TextUtils.isEmpty(tmpPrice)){
			Toast.makeText(this, R.string.input_deal_price, Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: "0" or "-1" stops here, while "12.5" passes and becomes DealPrice.
		if(Double.parseDouble(tmpPrice) <= 0){
			Toast.makeText(this, R.string.limt_deal_price, Toast.LENGTH_SHORT).show();
			return;
		}
		data.DealPrice = tmpPrice;
		tmpPrice = newManPriceEdit.getText().toString().trim();
		if(!TextUtils.isEmpty(tmpPrice)){
			if(Double.parseDouble(tmpPrice) <= 0){
				Toast.makeText(this, R.string.limt_new_deal_price, Toast.LENGTH_SHORT).show();
				return;
			}else if(Double.parseDouble(tmpPrice) > Double.parseDouble(data.DealPrice)){
				Toast.makeText(this, R.string.limt_newdeal_to_deal_price, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// An empty field is stored as an empty string, because the checks above only run when
		// there is text.
		data.FirstPrice = tmpPrice;
		boolean limitEachOfMan = limitEachOfManCheck.isChecked();
		data.IsFirstPriceLimitNum = limitEachOfMan ? 1 : 0;
		String madein = madeInEdit.getText().toString().trim();
		if(TextUtils.isEmpty(madein)){
			Toast.makeText(this, R.string.place_of_origin, Toast.LENGTH_SHORT).show();
			return;
		}
		data.MadeIn = madein;
		if(TextUtils.isEmpty(data.ContentParam)){
			Toast.makeText(this, R.string.goods_params_back, Toast.LENGTH_SHORT).show();
			return;
		}
		if(data.ContentInfo == null || data.ContentInfo.size() == 0){
			Toast.makeText(this, R.string.goods_imagetext_back, Toast.LENGTH_SHORT).show();
			return;
		}
		// Any tag with IsSelected equal to 1 passes this check; a null or empty TagInfo fails it.
		boolean isSelected = false;
		if(data.TagInfo != null){
			for (GoodsTagsData g : data.TagInfo) {
				if(g.getIsSelected() == 1){
					isSelected = true;
				}
			}
		}
		if(!isSelected){
			Toast.makeText(this, R.string.goods_tags_back, Toast.LENGTH_SHORT).show();
			return;
		}
		String weight = weightEdit.getText().toString().trim();
		if(TextUtils.isEmpty(weight)){
			// A blank weight is sent as "500". In the same way a blank stock is sent as "100", and
			// that default also feeds the activity quantity check below.
			weight = "500";
		}
		data.Weight = weight;
		String stock = stockEdit.getText().toString().trim();
		if(TextUtils.isEmpty(stock)){
			stock = "100";
		}
		data.Stock = stock;
        List<SpecialPrice> newList = new ArrayList<SpecialPrice>();
        SpecialPrice sp = new SpecialPrice();
        String specialTitle = activityTitleEdit.getText().toString().trim();
        String specialPrice = activityPriceEdit.getText().toString().trim();
        String specialStart = activityStartTime.getText().toString().trim();
        String specialEnd = activityEndTime.getText().toString().trim();
        String specialNum = activityNumEdit.getText().toString().trim();
        // When the section is hidden, none of these fields are checked or copied, so sp carries
        // only the IsLimit value set below.
        if (activityEnabled) {
            if (TextUtils.isEmpty(specialTitle)) {
                Toast.makeText(this, R.string.input_activity_name, Toast.LENGTH_SHORT).show();
                return;
            } else {
                sp.Desc = specialTitle;
            }
            if (TextUtils.isEmpty(specialPrice)) {
                Toast.makeText(this, R.string.input_activity_price, Toast.LENGTH_SHORT).show();
                return;
            } else {
                sp.SpecialPrice = specialPrice;
            }
            if (TextUtils.isEmpty(specialStart)) {
                Toast.makeText(this, R.string.input_activity_start_time, Toast.LENGTH_SHORT).show();
                return;
            } else {
                sp.StartTime = specialStart;
            }
            if (TextUtils.isEmpty(specialEnd)) {
                Toast.makeText(this, R.string.input_activity_end_time, Toast.LENGTH_SHORT).show();
                return;
            } else {
                sp.EndTime = specialEnd;
            }
            if (TextUtils.isEmpty(specialNum)) {
                Toast.makeText(this, R.string.input_activity_num, Toast.LENGTH_SHORT).show();
                return;
            } else {
                sp.MaxNum = specialNum;
            }
            // Compared as numbers: with a stock of "100", an activity count of "120" is rejected
            // and "100" passes.
            if (Double.parseDouble(stock) < Double.parseDouble(specialNum)) {
                Toast.makeText(this, R.string.limt_activity_num_to_stock, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        boolean isLimit = activityLimitCheck.isChecked();
        sp.IsLimit = isLimit ? 1 : 0;
        newList.add(sp);
        data.SpecialPrice = newList;

		startUpload();
	}

	/**
	 * Covers the first group of submit's checks: category, cover images, title, subtitle and
	 * one-line notice. It sets data.CoverInfo, Title and SubTitle as it goes, so a check that
	 * fails later can leave some of these already updated.
	 */
	private boolean validateInput(){
		boolean flag = true;
		if(data.CateInfo == null){
			Toast.makeText(this, "请填写商品类别", Toast.LENGTH_SHORT).show();
			return false;
		}

		// the trailing "Default_Select" entry is the add-photo placeholder, not a real image
		if("Default_Select".equals(list.get(list.size() - 1).getCoverImgUrl())){
			// A trimmed copy lets list keep its placeholder for the grid while data.CoverInfo
			// carries only real images. For example, three photos plus the placeholder give a
			// CoverInfo of three.
			ArrayList<GoodsImgData> tmp = new ArrayList<GoodsImgData>();
			tmp.addAll(list);
			tmp.remove(tmp.size() - 1);
			data.CoverInfo = tmp;
		}else{
            data.CoverInfo = list;
		}
		// With only the placeholder present, the trimmed copy is empty and this toast fires.
		if(data.CoverInfo == null || data.CoverInfo.size() == 0){
			Toast.makeText(this, "请添加美食图片", Toast.LENGTH_SHORT).show();
			return false;
		}
		String goodsName = goodsNameEdit.getText().toString().trim();
		if(TextUtils.isEmpty(goodsName)){
			Toast.makeText(this, "请填写美食名称", Toast.LENGTH_SHORT).show();
			return false;
		}
		data.Title = goodsName;
		String goodsSecName = goodsSubNameEdit.getText().toString().trim();
		if(TextUtils.isEmpty(goodsSecName)){
			Toast.makeText(this, "请填写美食副标题", Toast.LENGTH_SHORT).show();
			return false;
		}
		data.SubTitle = goodsSecName;
		if(TextUtils.isEmpty(data.ContentNotice)){
			Toast.makeText(this, "请填写一句话推广商品", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return flag;
	}
	
	/**
	 * Maps UploadManager callbacks onto a 0 to 100 progress value. The first 5 points cover the
	 * content request, and the remaining 95 are split evenly across the photos. An error replaces
	 * the progress dialog with a one-button dialog.
	 */
	class UploadProgressListener implements UploadManager.UploadListener {

		private ProgressDialog progressDialog;
		private DialogUtil.RecipeDialog errorDialog;
		/**
		 * Progress reached once the content part finishes; photo progress starts counting from
		 * here.
		 */
		private int maxProgressStep = 5;
		/**
		 * Share of the 100 steps left for photos, which is 95 points.
		 */
		private float contentWeight = 0.95f;
		private int totalSteps = 100;
		private Context context;
		/**
		 * Scales one photo's percent down to that photo's slice of the 100 steps.
		 */
		private float bitmapWeight = 1.0f;
		/**
		 * Fractional value; it is truncated to an int when handed to the dialog.
		 */
		private float progress;

		public UploadProgressListener(Context context) {
			this.context = context;
		}

		@Override
		public void onStart() {
			// On the first start the dialog shows 1 rather than an empty bar. A later onStart
			// keeps the value already reached.
			if (progress == 0) {
				progress += 1;
			}
			showProgress();
		}

		@Override
		public void onContentProgress(int max) {
			Logger.debug("onContentProgress "+max);
		}

		@Override
		public void onContentFinish(UploadManager.UploadTask message) {
			Logger.debug("onContentFinish ");
			// The content request is done, so progress jumps to 5.
			progress = maxProgressStep;
			showProgress();
		}

		@Override
		public void onContentFailOrError(String message) {
			Logger.debug("onContentFailOrError " + message);
			showError(message);
		}

		@Override
		public void onBitmapStart(int index, int total) {
			// Example with 4 photos: index 1 gives part = 1*100/4 = 25 and progress = 5 + 25*0.95
			// = 28.75, which is shown as 28.
			int part = index * totalSteps / total;
			progress = maxProgressStep + part * contentWeight;
			showProgress();
		}

		@Override
		public void onBitmapProgress(int index, int total, int precent) {
			Logger.debug("onBitmapProgress index " + index + " total " + total + " precent " + precent);
			// Example with 4 photos, index 1 at 80 percent: part = 25, add = (int)(1.0/4*80) = 20,
			// and progress = 5 + 45*0.95 = 47.75, shown as 47.
			int part = index * totalSteps / total;
			int add = (int) (bitmapWeight / total * precent);
			progress = maxProgressStep + (part + add) * contentWeight;

			showProgress();
		}

		@Override
		public void onBitmapFinish(int index, int total) {
			Logger.debug("onBitmapFinish index " + index + " total " + total);
			// Counts the finished photo itself, so the last photo reaches the top. Index 3 of 4
			// gives 4*100/4 = 100, and progress = 5 + 100*0.95 = 100.
			int add = (index + 1) * totalSteps / total;
			progress = maxProgressStep + add * contentWeight;
			showProgress();
		}

		@Override
		public void onPhotoError(UploadManager.UploadTask message, String result) {
			// photoIndex is 0-based, so the message shows it plus one.
			String err = getString(R.string.photo_error, message.photoIndex + 1) + result;
			Logger.debug("onContentFailOrError photo_error" + err);
			showError(err);
		}

		/**
		 * Setting the progress dialog to null makes the next showProgress build a fresh one.
		 */
		private void showError(String err) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			errorDialog = DialogUtil.createCommonOneBtnDialog(context, err, context.getString(R.string.ok));
			
			// The OK button only closes the dialog; the activity stays open with its form intact.
			errorDialog.setOkClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					errorDialog.dismiss();
				}
			});
			errorDialog.show();
		}

		private void showProgress() {
			// A new dialog is built whenever none is showing. Pressing back inside it asks whether
			// to abandon the upload instead of closing the dialog, and repeats from a held key are
			// ignored.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(context) {
					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							showUploadQuitWarning();
							return true;
						}
						return super.onKeyDown(keyCode, event);
					}
				};
				progressDialog.setMessage(getString(R.string.please_wait));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setIndeterminate(false);
				// The horizontal determinate style uses ProgressDialog's default maximum of 100,
				// which matches totalSteps.
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.show();
			}
			Logger.debug("refeashProgressDlg " + progress);
			progressDialog.setProgress((int) progress);
		}

		@Override
		public Activity getActivity() {
			// This cast works because startUpload constructs the listener with the activity
			// itself.
			return (Activity) context;
		}

		public void dismissProgress() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		public boolean isErrorShowing() {
			return errorDialog != null && errorDialog.isShowing();
		}

		public boolean isProgressShowing() {
			return progressDialog != null && progressDialog.isShowing();
		}
		
		public void dismissError(){
			if (errorDialog != null && errorDialog.isShowing()) {
				errorDialog.dismiss();
			}
		}

		@Override
		public void onTaskFinish() {
			Logger.debug("onTaskFinish start");
			progress = totalSteps;
			showProgress();
			dismissProgress();
			sendResumeBroadcast();
			finish();
			Intent intent = new Intent(context, GoodsDetailActivity.class);
			intent.putExtra("id", data.GoodsId);
			startActivity(intent);
			Logger.debug("onTaskFinish end");
		}
	}

	private void startUpload() {
		if (uploadListener == null) {
			uploadListener = new UploadProgressListener(this);
		}
		// Resumes only when an earlier task exists and its record status is non-zero. Otherwise it
		// starts a new request built from data, and UploadManager reports back through
		// uploadListener.
		if (uploadTask != null && uploadTask.record.status != 0) {
			UploadManager.getInstance().resume(uploadTask);
		} else {
			UploadManager.UploadRequest v = new UploadManager.UploadRequest(data, uploadListener);
			uploadTask = UploadManager.getInstance().start(v);
		}
	}

	private void resetUpload() {
		uploadTask = null;
		uploadListener = null;
	}
	
	@Override
	protected void onFindViews() {
		super.onFindViews();
		typeLayout = (RelativeLayout) this.findViewById(R.id.type_layout);//商品类别layout
		typeNameText = (TextView) this.findViewById(R.id.type_name_tv);//商品类别tv
		photoGridView = (GridViewForScrollView) findViewById(R.id.photo_grid_view);//商品图片gv
		addImgText = (TextView) findViewById(R.id.add_img_text);//添加图片tv
		goodsNameEdit = (EditText) findViewById(R.id.goods_name_et);//商品名称et
		goodsSubNameEdit = (EditText) findViewById(R.id.goods_sec_name_et);//商品副名称et
		introLayout = (RelativeLayout) findViewById(R.id.intro_goods_layout);//一句话推荐商品layout
		introSetText = (TextView) findViewById(R.id.intro_aleady_setting_tv);//一句话推荐商品set组件
		priceEdit = (EditText) findViewById(R.id.price_et);//交易价et
		marketPriceEdit = (EditText) findViewById(R.id.market_price_et);//市场价et
		stockEdit = (EditText) findViewById(R.id.everyday_num_et);//当日库存et
		everybodyCheckLayout = (RelativeLayout) findViewById(R.id.everybody_check_layout);//每人限购layout
		everybodyCheckImg = (ImageView) findViewById(R.id.everybody_check_img);//每人限购img
		allGoodsNumLayout = (RelativeLayout) findViewById(R.id.all_goods_num_layout);//商品总量layout
		allGoodsNumImg = (ImageView) findViewById(R.id.all_goods_num_img);//商品总量img
		sendWayLayout = (RelativeLayout) findViewById(R.id.goods_send_way_layout);//配送方式layout
		sendWaySetText = (TextView) findViewById(R.id.sendway_aleady_setting_tv);//配送方式set组件
		paramsLayout = (RelativeLayout) findViewById(R.id.goods_params_layout);//商品内容layout
		paramsSetText = (TextView) findViewById(R.id.params_aleady_setting_tv);//商品内容set组件
		photoTextLayout = (RelativeLayout) findViewById(R.id.goods_photo_text_layout);//图文详情layout
		imgTextSetText = (TextView) findViewById(R.id.imgtext_aleady_setting_tv);//图文详情set组件
		tagLayout = (RelativeLayout) findViewById(R.id.goods_tag_layout);//商品标签layout
		tagsSetText = (TextView) findViewById(R.id.tags_aleady_setting_tv);//商品标签set组件
		loadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);
		
		weightEdit = (EditText) findViewById(R.id.weight_et);
		newManPriceEdit = (EditText) findViewById(R.id.news_man_goods_price);
		limitEachOfManCheck = (CheckBox) findViewById(R.id.limit_each_of_man);
        activityTitleEdit = (EditText) findViewById(R.id.activity_goods_title);
        activityPriceEdit = (EditText) findViewById(R.id.activity_goods_price);
        activityStartTime = (TextView) findViewById(R.id.activity_goods_start_time);
        activityEndTime = (TextView) findViewById(R.id.activity_goods_end_time);
        activityNumEdit = (EditText) findViewById(R.id.activity_goods_num);
        activityLimitCheck = (CheckBox) findViewById(R.id.activity_goods_limit);
        activityAddImg = (ImageView) findViewById(R.id.activity_add);
        activityShowLayout = (LinearLayout) findViewById(R.id.activity_show);
        activityDelImg = (ImageView) findViewById(R.id.activity_del);
		madeInEdit = (EditText) findViewById(R.id.madein);

        activityStartTime.setOnClickListener(this);
        activityEndTime.setOnClickListener(this);
        activityAddImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the section starts from empty fields.
                activityEnabled = true;
                updateActivityVisibility();
                clearActivityFields();
            }
        });
        activityDelImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the section re-enables its fields, so a section that was locked by
                // IsForbidEdit is editable if it is added again.
                activityEnabled = false;
                updateActivityVisibility();
                setActivityFieldsEnabled(true);
            }
        });
	}

    @Override
    public void onClick(final View view) {
        String title = "";
        if (view.getId() == R.id.activity_goods_start_time) {
            title = getResources().getString(R.string.timepicker_start_titlte);
        } else if (view.getId() == R.id.activity_goods_end_time) {
            title = getResources().getString(R.string.timepicker_end_titlte);
        }
        TimeDialog timeDialog = new TimeDialog(this, TimePopupWindow.Type.ALL, true, title);
        timeDialog.setTime(new Date());
        timeDialog.setOnTimeSelectListener(new TimeDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (view.getId() == R.id.activity_goods_start_time) {
                    activityStartTime.setText(format.format(date));
                    // After a start time is picked, focus moves to the end-time field.
                    activityEndTime.requestFocus();
                } else if (view.getId() == R.id.activity_goods_end_time) {
                    activityEndTime.setText(format.format(date));
                }
            }
        });
        timeDialog.show();
    }

	@Override
	protected void onInitViewData() {
		super.onInitViewData();
		loadGoodsInfo();
	}
	
	/**
	 * Rebuilds the grid from data.CoverInfo, writes data's fields into the form and then refreshes
	 * the count label and every indicator. It runs both after the server load and after saved
	 * state is restored.
	 */
	private void fillViews(){
		if(data != null){
			list = data.CoverInfo;
		}
		if(list == null){
			list = new ArrayList<GoodsImgData>();
		}
		int size = list.size();
		// A placeholder is appended only when there are fewer than five entries and the last one
		// is not already the placeholder. For example, 2 images become 3 entries, while 5 images
		// stay 5.
		if(size < 5){
			if(size > 0){
				if(!"Default_Select".equals(list.get(size - 1).getCoverImgUrl())){
					GoodsImgData imgdata = new GoodsImgData();
					imgdata.setCoverImgUrl("Default_Select");
					list.add(imgdata);
				}
			}else{
				GoodsImgData imgdata = new GoodsImgData();
				imgdata.setCoverImgUrl("Default_Select");
				list.add(imgdata);
			}
		}
		// The grid highlight goes to the first entry flagged as cover, or to index 0 if none is
		// flagged.
		int selectedIndex = 0;
		for(int i = 0; i < list.size(); ++i){
			if(list.get(i).getIsCover() == 1){
				selectedIndex = i;
				break;
			}
		}
		mAdapter = new GoodsImageAdapter(this);
		
		mAdapter.setData(list);
		mAdapter.setSelectedIndex(selectedIndex);
		photoGridView.setAdapter(mAdapter);

		if (data != null) {
			goodsNameEdit.setText(data.Title);
			goodsSubNameEdit.setText(data.SubTitle);
			priceEdit.setText(data.DealPrice);
			marketPriceEdit.setText(data.Price);
			weightEdit.setText(data.Weight);
			stockEdit.setText(data.Stock);
			newManPriceEdit.setText(data.FirstPrice);
			madeInEdit.setText(data.MadeIn);
            // Only the first SpecialPrice entry is shown. When it exists the section opens, and an
            // IsForbidEdit other than 0 locks its fields. A null or empty list leaves the section
            // as it was.
            if (data.SpecialPrice != null && data.SpecialPrice.size() > 0) {
                SpecialPrice sp = data.SpecialPrice.get(0);
                if (sp != null) {
                    activityPriceEdit.setText(sp.SpecialPrice);
                    activityTitleEdit.setText(sp.Desc);
                    activityStartTime.setText(sp.StartTime);
                    activityEndTime.setText(sp.EndTime);
                    activityNumEdit.setText(sp.MaxNum);
                    activityLimitCheck.setChecked(sp.IsLimit == 1);
                    activityEnabled = true;
                    updateActivityVisibility();
                    if (sp.IsForbidEdit == 0) {
                        setActivityFieldsEnabled(true);
                    } else {
                        setActivityFieldsEnabled(false);
                    }
                } else {
                    activityEnabled = false;
                    updateActivityVisibility();
                }
			}
			limitEachOfManCheck.setChecked(data.IsFirstPriceLimitNum == 1);
		}
		updateCountLabel();
		showCategory();
		showNotice();
		updateShippingType();
		showShippingIndicator();
		showParamsIndicator();
		showContentIndicator();
		showTagsIndicator();
	}

    /**
     * The title field is shown and hidden separately from activityShowLayout.
     */
    private void updateActivityVisibility() {
        if (activityEnabled) {
            activityShowLayout.setVisibility(View.VISIBLE);
            activityDelImg.setVisibility(View.VISIBLE);
            activityAddImg.setVisibility(View.GONE);
            activityTitleEdit.setVisibility(View.VISIBLE);
        } else {
            activityShowLayout.setVisibility(View.GONE);
            activityDelImg.setVisibility(View.GONE);
            activityAddImg.setVisibility(View.VISIBLE);
            activityTitleEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Disabled fields are greyed out; the checkbox only changes its enabled state.
     */
    private void setActivityFieldsEnabled(boolean enabled) {
        if (enabled) {
            activityPriceEdit.setEnabled(true);
            activityPriceEdit.setTextColor(getResources().getColor(R.color.common_black));
            activityTitleEdit.setEnabled(true);
            activityTitleEdit.setTextColor(getResources().getColor(R.color.common_black));
            activityStartTime.setEnabled(true);
            activityStartTime.setTextColor(getResources().getColor(R.color.common_black));
            activityEndTime.setEnabled(true);
            activityEndTime.setTextColor(getResources().getColor(R.color.common_black));
            activityNumEdit.setEnabled(true);
            activityNumEdit.setTextColor(getResources().getColor(R.color.common_black));
            activityLimitCheck.setEnabled(true);
        } else {
            activityPriceEdit.setEnabled(false);
            activityPriceEdit.setTextColor(getResources().getColor(R.color.common_gray));
            activityTitleEdit.setEnabled(false);
            activityTitleEdit.setTextColor(getResources().getColor(R.color.common_gray));
            activityStartTime.setEnabled(false);
            activityStartTime.setTextColor(getResources().getColor(R.color.common_gray));
            activityEndTime.setEnabled(false);
            activityEndTime.setTextColor(getResources().getColor(R.color.common_gray));
            activityNumEdit.setEnabled(false);
            activityNumEdit.setTextColor(getResources().getColor(R.color.common_gray));
            activityLimitCheck.setEnabled(false);
        }
    }

    /**
     * Clears the values but leaves each field's enabled state as it is.
     */
    private void clearActivityFields() {
        activityPriceEdit.setText("");
        activityTitleEdit.setText("");
        activityStartTime.setText("");
        activityEndTime.setText("");
        activityNumEdit.setText("");
        activityLimitCheck.setChecked(false);
    }

    private void showCategory() {
		if(data.CateInfo != null){
			// The name is passed through Html.fromHtml, so the goods_classes string may carry
			// markup.
			String str = getString(R.string.goods_classes, data.CateInfo.getName());
			typeNameText.setText(Html.fromHtml(str));
		}
	}

	private void showNotice() {
		if(TextUtils.isEmpty(data.ContentNotice)){
			introSetText.setVisibility(View.GONE);
		}else{
			introSetText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Makes the indicator visible as soon as it finds the first selected tag.
	 */
	private void showTagsIndicator() {
		if(data.TagInfo != null){
			for (int i = 0; i < data.TagInfo.size(); i++) {
				if(data.TagInfo.get(i).getIsSelected() == 1){
					tagsSetText.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	private void showContentIndicator(){
		if(data.ContentInfo != null && data.ContentInfo.size() > 0) {
			imgTextSetText.setVisibility(View.VISIBLE);
		}else{
			imgTextSetText.setVisibility(View.GONE);
		}
	}
	
	private void showParamsIndicator() {
		if(TextUtils.isEmpty(data.ContentParam)) {
			paramsSetText.setVisibility(View.GONE);
		}else{
			paramsSetText.setVisibility(View.VISIBLE);
		}
	}

	private void showShippingIndicator(){
		// Any non-null GoodsShipping counts as set.
		sendWaySetText.setVisibility(data.GoodsShipping != null ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * A Type of "1" highlights everybodyCheckImg and "2" highlights allGoodsNumImg. Null or any
	 * other value leaves both images as they are.
	 */
	private void updateShippingType() {
		if(data.Type != null){
			if(data.Type.equals("1")){
				everybodyCheckImg.setImageResource(R.drawable.shap_oval);
				allGoodsNumImg.setImageResource(R.drawable.shap_gray);
			}else if(data.Type.equals("2")){
				allGoodsNumImg.setImageResource(R.drawable.shap_oval);
				everybodyCheckImg.setImageResource(R.drawable.shap_gray);
			}
		}
	}
	
	/**
	 * Posts GoodsId to the base-info URL with caching turned off. On status 200 it hides the
	 * loading views, makes save clickable and fills the form. Any other status shows the server's
	 * errormsg in the failed view and makes save unclickable until a reload succeeds.
	 */
	private void loadGoodsInfo() {
		loadingLayout.startLoading();
		HttpTask task = new AuthHttpTask(this).setHttpRequestListener(new HttpTask.RequestListener() {
			@Override
			public void success(HttpJSONData json) {
				if (json.getStatus() == 200) {
                    if (saveButton != null) {
                        saveButton.setClickable(true);
                    }
					loadingLayout.stopLoading();
					loadLayout.setVisibility(View.GONE);
					GoodsBaseInfoData result = JsonUtil.jsonStringToObject(json.getResult().toString(),
							GoodsBaseInfoData.class);
					// keep data restored from saved state instead of the server copy
					if(data == null){
						data = result;
					}
					// A missing category falls back to the one passed in the intent, and a missing
					// Type defaults to "1".
					if(data != null && data.CateInfo == null){
						data.CateInfo = typeData;
					}
					if(data != null && data.Type == null){
						data.Type = "1";
					}
					if(data != null){
						fillViews();
					}
				} else {
					loadingLayout.failedLoading();
					loadingLayout.getFailedView().setText(json.getResult().optString("errormsg"));
                    if (saveButton != null) {
                        saveButton.setClickable(false);
                    }
				}
			}
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void progress(int downloadSize) {
				
			}
			
			@Override
			public void cancel(HttpJSONData json) {
				
			}
		});
		task.setCacheEnable(false);
		
		HashMap<String, String> params = new HashMap<String, String>();
		// For new goods this sends "0".
		params.put("GoodsId", goodsId + "");
		
		String actionUrl = ApiUrls.getGoodsBaseInfoUrl();
		TaskUtil.startTask(this, null, TaskUtil.Type.commit, task, actionUrl, params);
	}
	
	@Override
	protected void onBindListener() {
		super.onBindListener();
		allGoodsNumLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes straight into data, so these rows need the goods info to be loaded first.
				data.Type = "2";
				updateShippingType();
			}
		});
		everybodyCheckLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				data.Type = "1";
				updateShippingType();
			}
		});
		loadingLayout.getReloadButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadGoodsInfo();
			}
		});
		typeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectClassActivity.start(GoodsAddActivity.this, 100);
			}
		});

		introLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                GoodsIntroActivity.start(GoodsAddActivity.this, data.ContentNotice, 101);
			}
		});
		sendWayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fees and ranges are copied into a DispatchingData for the shipping screen. Only
				// ShippingTypeInfo and GoodsShipping are taken back from its result.
				DispatchingData dispatchingData = new DispatchingData();
				dispatchingData.ExpressShippingFee = data.ExpressShippingFee;
				dispatchingData.ExpressShippingRange = data.ExpressShippingRange;
				dispatchingData.LocalShippingFee = data.LocalShippingFee;
				dispatchingData.LocalShippingRange = data.LocalShippingRange;

				dispatchingData.ExpressShippingRangeChina = data.ExpressShippingRangeChina;
				dispatchingData.ExpressShippingFeeChina = data.ExpressShippingFeeChina;
				dispatchingData.ExpressShippingRangeLocal = data.ExpressShippingRangeLocal;
				dispatchingData.ExpressShippingFeeLocal = data.ExpressShippingFeeLocal;

				dispatchingData.ShippingTypeInfo = data.ShippingTypeInfo;
				dispatchingData.ShippingData = data.GoodsShipping;
				GoodsSendWayActivity.start(GoodsAddActivity.this, dispatchingData, 102);
			}
		});
		paramsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                GoodsParamsActivity.start(GoodsAddActivity.this, data.ContentParam, 103);
			}
		});
		photoTextLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The receiver is unregistered while the image-text screen is open, so ACTION_ADD
				// and ACTION_REMOVE sent in the meantime do not touch this screen's cover list.
				// onActivityResult registers it again for code 104 whatever the result.
				lbm.unregisterReceiver(receiver);
                GoodsImagTextActivity.start(GoodsAddActivity.this, data.ContentInfo, 104);
			}
		});
		tagLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsTagsActivity.start(GoodsAddActivity.this, data.TagInfo, 105);
			}
		});
		photoGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Tapping the placeholder picks new photos; tapping an image makes it the only
				// cover.
				if("Default_Select".equals(list.get(position).getCoverImgUrl())){
					PhotoUtil.upload(GoodsAddActivity.this, new PhotoUtil.UploadPhotoCallback() {
						@Override
						public void dcim() {
							Intent intent = new Intent(GoodsAddActivity.this, PhotoChooseActivity.class);
							// Passes how many more photos may be chosen. With 2 images already
							// present, this is 5 - 2 = 3.
							intent.putExtra("key", 5 - countUploadedPhotos());
							startActivity(intent);
						}

						@Override
						public void camera() {
							// The camera path needs external storage. tmpFile is set before
							// launching so that onActivityResult can find the picture.
							if (!SDcardUtil.sdcardExists()) {
								Toast.makeText(GoodsAddActivity.this, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
								return;
							}
							tmpFile = new File(PhotoUtil.getTempPhotoPath());
							PhotoUtil.openCarema(GoodsAddActivity.this, tmpFile);
						}
					});
				}else{
					// This image is already the cover, so there is nothing to change.
					if(list.get(position).getIsCover() == 1){
						return;
					}
					for (int j = 0; j < list.size(); j++) {
						list.get(j).setIsCover(0);
					}
					list.get(position).setIsCover(1);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_ADD");
		filter.addAction("ACTION_REMOVE");
		// Receives paths through the local broadcast manager and applies them to list via addPhoto
		// and removePhoto.
		receiver = new PhotoBroadcastLocal.PhoteSelectChangeReceiver() {
			@Override
			public void onRemove(String filepath) {
				removePhoto(filepath);
			}

			@Override
			public void onAdd(String filepath) {
				addPhoto(filepath);
			}
		};
		lbm.registerReceiver(receiver, filter);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onBindListener.
        lbm.unregisterReceiver(receiver);
    }

    /**
     * Counts every entry that is not the placeholder.
     */
    private int countUploadedPhotos() {
		int ret  = 0;
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).getCoverImgUrl().equals("Default_Select")) {
				ret++;
			}
		}
		return ret;
	}
	
	/**
	 * Inserts at size - 1, ahead of the trailing placeholder, and adjustPlaceholder drops the
	 * placeholder once the list passes five entries. For example, 4 images plus the placeholder
	 * become 5 images with no placeholder. ensureCover then flags a cover if none is set, and the
	 * adapter and label are refreshed.
	 */
	private void addPhoto(String path) {
		GoodsImgData imgdata = new GoodsImgData();
		imgdata.setCoverImgUrl(path);
		list.add(list.size() - 1, imgdata);
		adjustPlaceholder();
		ensureCover();
		mAdapter.setData(list);
		updateCountLabel();
	}
	
	/**
	 * Removes the first entry whose URL equals path, then restores the placeholder if it was
	 * missing, so 5 images become 4 plus the placeholder. It returns true whether or not a match
	 * was found.
	 */
	private boolean removePhoto(String path) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCoverImgUrl().equals(path)) {
                list.remove(i);
                break;
            }
        }
        adjustPlaceholder();
        ensureCover();
        mAdapter.setData(list);
        updateCountLabel();
        return true;
	}

	/**
	 * Returns as soon as a real image is flagged as cover. Otherwise it flags index 0, which is
	 * the placeholder itself once no images remain.
	 */
	private void ensureCover() {
		for (int i = 0; i < list.size(); i++) {
			GoodsImgData imgdata = list.get(i);
			if (imgdata.getIsCover() == 1 && !"Default_Select".equals(imgdata.getCoverImgUrl())) {
				return;
			}
		}

		if (list.size() > 0) {
			list.get(0).setIsCover(1);
		}
	}

	/**
	 * Shows the number of free slots. The placeholder is not counted, so 2 images plus the
	 * placeholder (size 3) give 5 - 3 + 1 = 3, and 5 images without a placeholder give 0.
	 */
	private void updateCountLabel() {
		if (hasPlaceholder()) {
			addImgText.setText(getString(R.string.goods_add_text, (5 - list.size()) + 1));
		} else {
			addImgText.setText(getString(R.string.goods_add_text, 5 - list.size()));
		}
	}

	/**
	 * Removes the last entry when there are more than five; otherwise it appends a placeholder if
	 * the list has none.
	 */
	private void adjustPlaceholder() {
		if (list.size() > 5) {
			list.remove(list.size() - 1);
		} else if (!hasPlaceholder()) {
			GoodsImgData tp = new GoodsImgData();
			tp.setCoverImgUrl("Default_Select");
			list.add(tp);
		}
	}

	/**
	 * Scans the whole list, not only its last entry.
	 */
	private boolean hasPlaceholder() {
	    boolean hasPlaceholder = false;
        for (int i = 0; i < list.size(); i++) {
            if ("Default_Select".equals(list.get(i).getCoverImgUrl())) {
                hasPlaceholder = true;
                break;
            }
        }
        return hasPlaceholder;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			paramsLayout.requestFocus();
			switch (requestCode) {
			case 100:
				GoodsTypeData o = (GoodsTypeData) data.getSerializableExtra("data");
				this.data.CateInfo = o;
				showCategory();
				break;
			case 101:
				this.data.ContentNotice = data.getStringExtra("intro");
				showNotice();
				break;
			case 102:
				String string = data.getStringExtra("data");
				DispatchingData dData = (DispatchingData) JsonUtil.jsonStringToObject(string, DispatchingData.class);
				if (dData != null) {
					this.data.ShippingTypeInfo = dData.ShippingTypeInfo;
					this.data.GoodsShipping = dData.ShippingData;
					showShippingIndicator();
				}
				break;
			case 103:
				this.data.ContentParam = data.getStringExtra("params");
				showParamsIndicator();
				break;
			case 104:
				ArrayList<ImageDescData> contentInfo = (ArrayList<ImageDescData>) JsonUtil.jsonArrayStringToList(
						data.getStringExtra("data"), ImageDescData.class);
				this.data.ContentInfo = contentInfo;
				showContentIndicator();
				// 注册receiver
				IntentFilter filter = new IntentFilter();
				filter.addAction("ACTION_ADD");
				filter.addAction("ACTION_REMOVE");
				lbm.registerReceiver(receiver, filter);
				break;
			case 105:
				ArrayList<GoodsTagsData> tags = data.getParcelableArrayListExtra("listdata");
				this.data.TagInfo = tags;
				showTagsIndicator();
				break;
            case 20001:
                break;
            default:
                break;
			}
            // A 20001 result with a camera file pending opens EditPhotoActivity on that file with
            // the ONLY_ROTATE extra set.
            if (requestCode == 20001 && tmpFile != null) {
                Intent intent = new Intent(this, EditPhotoActivity.class);
                intent.putExtra("pic", tmpFile.getAbsolutePath());
                intent.putExtra("ONLY_ROTATE", true);
                startActivity(intent);
            }

            //hide soft input
			SoftInputUtil.closeSoftInput(this);
		} else if (requestCode == 104) {
			// A cancelled image-text screen still needs the receiver back, because it was
			// unregistered when that screen was opened.
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_ADD");
			filter.addAction("ACTION_REMOVE");
			lbm.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Sent with the context's sendBroadcast rather than lbm, so it reaches receivers registered
	 * with a context, not local ones.
	 */
	private void sendResumeBroadcast() {
		Intent intent = new Intent();
		intent.setAction("action_resume");
		sendBroadcast(intent);
	}

	/**
	 * Confirming cancels uploadTask, closes both upload dialogs and finishes the screen.
	 * Cancelling leaves the upload running.
	 */
	private void showUploadQuitWarning() {
		final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(this
				, getString(R.string.publish_topic_quit_warning), R.string.cancel, R.string.ok);
		dialog.getOkButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadManager.getInstance().cancel(uploadTask);
				if (uploadListener != null) {
					uploadListener.dismissProgress();
					uploadListener.dismissError();
				}
				dialog.dismiss();

				finish();
			}
		});

		dialog.show();
	}

    /**
     * While either upload dialog is showing, back asks about abandoning the upload; otherwise it
     * asks about leaving the form.
     */
    @Override
    public void onBackPressed() {
        if (uploadListener != null && uploadListener.isProgressShowing()) {
            showUploadQuitWarning();
        } else if (uploadListener != null && uploadListener.isErrorShowing()) {
            showUploadQuitWarning();
        } else {
            showQuitWarning();
        }
    }

	/**
	 * The message depends on isNew. Confirming only finishes the screen, so unsaved form input is
	 * dropped.
	 */
	private void showQuitWarning() {
		final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(this
                , isNew ?
                        getString(R.string.publish_goods_quit_warning)
                        :getString(R.string.edit_goods_quit_warning)
                , R.string.cancel, R.string.ok);

		dialog.getOkButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();
	}

}
