/*
 * Drives a phone dial pad. Key taps edit a digit string held in a static StringBuilder that is
 * also handed to the input field, and every edit rewrites the field from that string so the two
 * hold the same text. Six fast-dial slots are filled from a CSV-backed store and switch between a
 * dial mode and a delete mode through the static flag. onResume reloads those slots and, when
 * PublicData asks for it, starts a background task that merges contacts and call history into the
 * list below the pad. PublicData statics act as shared flags between this fragment, its dialog and
 * other screens, so the order in which they are set and cleared matters.
 */
package idd.voip.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import idd.app.util.CSVUtil;
import idd.app.util.FileUtil;
import idd.app.util.ListUtil;
import idd.app.util.LogUtil;
import idd.app.util.SQLiteDBUtil;
import idd.app.util.SharedPreferencesUtil;
import idd.app.util.SigbitAppUtil;
import idd.app.util.ThreadUtil;
import idd.app.util.TimeStrUtil;
import idd.app.util.ViewUtil;
import idd.voip.adapter.ListViewContentAdapter;
import idd.voip.adapter.T9Adapter;
import idd.voip.basic.ActivityManager;
import idd.voip.call.BusinessData;
import idd.voip.call.CallingActivity;
import idd.voip.call.RateHelper;
import idd.voip.contact.ContactHelper;
import idd.voip.content.ContentBean;
import idd.voip.content.ContentHelper;
import idd.voip.fastdial.FastDialConstant;
import idd.voip.fastdial.FastDialInfo;
import idd.voip.fastdial.SelectContactsActivityForFastDial;
import idd.voip.member.MemberShareSMSActivity;
import idd.voip.widget.BasicAlertDialog;
import idd.voip.widget.MyEditText;
import idd.voip.widget.MyTextView;
import idd.voip.widget.SigbitImageButton;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click, long-click and touch listener for its own views, so onClick and onLongClick
 * dispatch on the view id.
 */
public class CallViewFragment extends Fragment implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {

	private static CallViewFragment instance;

	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 */
	public static CallViewFragment getInstance() {
		if (instance == null)
			instance = new CallViewFragment();
		return instance;
	}

	public MyEditText getPhoneView() {
		return this.phoneInputView;
	}

	/**
	 * Mode of the fast-dial slots: in NormalFlag a tap dials or assigns a slot, in DeleteFlag a
	 * tap clears it. The flag is static, so it outlives any one fragment object.
	 */
	public final static int NormalFlag = 0;
	public final static int DeleteFlag = 1;
	public static int flag = NormalFlag;
	private MyEditText phoneInputView;
	private LinearLayout editAreaLayout;

	/**
	 * Single store of the typed number. It is static and passed to phoneInputView through
	 * setSbInputNum, and each edit path rewrites the field from it, so cursor positions read from
	 * the field line up with it.
	 */
	public static StringBuilder sbInputNum = new StringBuilder();

	final String getInputNum() {
		return sbInputNum.toString();
	}

	/**
	 * Replaces the content in place, so the same builder object that was given to phoneInputView
	 * stays current.
	 */
	private void setInputNum(String inputNum) {
		sbInputNum.delete(0, sbInputNum.length());
		sbInputNum.append(inputNum);
	}

	private SigbitImageButton numberKey1;
	private SigbitImageButton numberKey2;
	private SigbitImageButton numberKey3;
	private SigbitImageButton numberKey4;
	private SigbitImageButton numberKey5;
	private SigbitImageButton numberKey6;
	private SigbitImageButton numberKey7;
	private SigbitImageButton numberKey8;
	private SigbitImageButton numberKey9;
	private SigbitImageButton numberKey0;
	ImageButton deleteButton;

	private LinearLayout keyboardAreaLayout;
	LinearLayout dialLayout;
	ListView queryList;
	T9Adapter t9Adapter;

	private ListView contentList;
	List<ContentBean> contentItems;
	ListViewContentAdapter contentAdapter;
	private LinearLayout contactLayout;
	private List<ContentBean> callHistory;

	private Animation showAnimation;
	private Animation hideAnimation;

	private RelativeLayout callingTab;
	private RelativeLayout rechargeTab;
	private RelativeLayout memberTab;

	private MyApplication app;
	private RadioGroup tabRadioGroup;
	private RadioButton tabRadioA;
	private RadioButton tabRadioB;

	private SigbitImageButton displayToggleButton;

	private MyTextView rateText;
	private final String logTag = "CallFragment";

	private LinearLayout fastContactLayout;
	/**
	 * Slot views are keyed by each view's tag string, filled in initFastDial; the tags are parsed
	 * as numbers 1 to 6 to index bgHeadImages and headImages.
	 */
	private HashMap<String, Button> fastDialButtons;
	private HashMap<String, RelativeLayout> fastDialLayouts;
	private HashMap<String, TextView> fastDialTextViews;
	private HashMap<String, FastDialInfo> fastDialInfos = new HashMap<String, FastDialInfo>();
	private HashMap<String, ImageView> fastDialAlphaViews;
	private HashMap<String, ImageButton> fastDialDeleteButtons; 
	/**
	 * Tags of slots that currently hold a number; membership decides whether a tap dials the slot
	 * or opens the contact picker to fill it.
	 */
	private HashSet<String> fastDialTags = new HashSet<String>();

	/**
	 * Looks up the rate for the typed number and stores it in PublicData.CallingRate, where the
	 * calling screen reads it. For code 0086 the rate line follows the caller-ID setting. For any
	 * other code the caller-ID toggle becomes a disabled red label showing the country and its
	 * current local time.
	 */
	void updateRate(String currentNum) {
		PublicData.CallingRate = RateHelper.getInstance().getRateInfoByNum(
				currentNum);
		if (PublicData.CallingRate != null) {
			if (PublicData.CallingRate.getCode().equals("0086")) {
				rateText.setText(BusinessData.getInstance().getChinaRateStr(
						getActivity(), PublicData.CallingIsDisplay));
			} else {
				rateText.setText(BusinessData.getInstance().getRateStrByRate(
						getActivity(), PublicData.CallingRate));
				displayToggleButton.setBackgroundDrawable(null);
				displayToggleButton.setEnabled(false);
				displayToggleButton.setTextColor(getResources().getColor(
						R.color.red));
				String strCountry = PublicData.CallingRate.getCountry();
				String strGMT = PublicData.CallingRate.getGMTAlgorithm();
				String strTime = PublicData.CallingRate.getGMTTimeZone();
				// Current time at the destination, computed from the rate entry's GMT fields.
				String strTargetTime = TimeStrUtil.getNowTime(strGMT, strTime);
				displayToggleButton.setText(Html
						.fromHtml("<span style='size:15px'>" + strCountry
								+ "</span><br><span style='size:25px'>" + strTargetTime
								+ "</span>"));
			}
		} else {
			// No match: fall back to the China rate for the current caller-ID state, and
			// updateDisplayButton undoes the label look the foreign branch may have set.
			PublicData.CallingRate = RateHelper.getInstance()
					.getChinaRateInfo(PublicData.CallingIsDisplay);
			rateText.setText(BusinessData.getInstance().getChinaRateStr(
					getActivity(), PublicData.CallingIsDisplay));
			updateDisplayButton();
		}
	}

	/**
	 * Resets the toggle to an enabled image button showing the current caller-ID state (1 means
	 * display, anything else hidden) in the image set for the device region. getLocaleIndex only
	 * returns 0, 1 or 2, so one branch always applies.
	 */
	private void updateDisplayButton() {
		displayToggleButton.setText(null);
		displayToggleButton.setEnabled(true);
		if (PublicData.CallingIsDisplay == 1) {
			if( getLocaleIndex()==0 )
				displayToggleButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.key_display_en));
			else if( getLocaleIndex()==1 )
				displayToggleButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.key_display_ch));
			else if( getLocaleIndex()==2 )
				displayToggleButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.key_display_tw));
		} else {
			if( getLocaleIndex()==0 )
				displayToggleButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.key_hidden_en));
			else if( getLocaleIndex()==1 )
				displayToggleButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.key_hidden_ch));
			else if( getLocaleIndex()==2 )
				displayToggleButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.key_hidden_tw));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_call_view, container,
				false);
		// Shows the quick-registration message once: the flag is cleared first, so a later
		// recreation of the view does not show it again.
		if (PublicData.isQuickRegister) {
			PublicData.isQuickRegister = false;
			String strTitle = getActivity().getResources().getString(
					R.string.qucik_reg_tip);
			String strContent = getActivity().getResources().getString(
					R.string.register_su);
			ViewUtil.showMsgWithTitle(getActivity(), strTitle, strContent);
		}
		initViews(view);
		initAnimations();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tab views belong to the host activity's layout, not this fragment's view, so they
		// are looked up only once the activity exists. A tap on the calling tab places the call
		// through onClick.
		if (getActivity() != null) {
			tabRadioGroup = (RadioGroup) getActivity().findViewById(
					R.id.radio_rg);
			tabRadioA = (RadioButton) (getActivity()
					.findViewById(R.id.tab_rb_a));
			callingTab = (RelativeLayout) getActivity().findViewById(
					R.id.ry_tab_calling);
			rechargeTab = (RelativeLayout) getActivity().findViewById(
					R.id.ry_tab_rechage);
			memberTab = (RelativeLayout) getActivity().findViewById(
					R.id.ry_tab_member);
			tabRadioA.setOnClickListener(this);
			callingTab.setOnClickListener(this);
		}
	}

	private void initViews(View view) {
		// Binds every view of the fragment layout and wires its listeners; the fast-dial slots are
		// bound last through initFastDial.
		app = ((MyApplication) getActivity().getApplication());
		rateText = (MyTextView) view.findViewById(R.id.txt_rate);
		rateText.setOnClickListener(this);
		editAreaLayout = (LinearLayout) view
				.findViewById(R.id.ly_edit_area);
		numberKey1 = (SigbitImageButton) view.findViewById(R.id.dialNum1);
		numberKey2 = (SigbitImageButton) view.findViewById(R.id.dialNum2);
		numberKey3 = (SigbitImageButton) view.findViewById(R.id.dialNum3);
		numberKey4 = (SigbitImageButton) view.findViewById(R.id.dialNum4);
		numberKey5 = (SigbitImageButton) view.findViewById(R.id.dialNum5);
		numberKey6 = (SigbitImageButton) view.findViewById(R.id.dialNum6);
		numberKey7 = (SigbitImageButton) view.findViewById(R.id.dialNum7);
		numberKey8 = (SigbitImageButton) view.findViewById(R.id.dialNum8);
		numberKey9 = (SigbitImageButton) view.findViewById(R.id.dialNum9);
		numberKey0 = (SigbitImageButton) view.findViewById(R.id.dialNum0);

		displayToggleButton = (SigbitImageButton) view
				.findViewById(R.id.dial_disaplay);
		displayToggleButton.setOnClickListener(this);

		phoneInputView = (MyEditText) view
				.findViewById(R.id.btn_phone_view);
		phoneInputView.setSbInputNum(sbInputNum);
		phoneInputView.setTextSize(27, 33, 38);
		phoneInputView.setDeadline(12, 15);
		phoneInputView.setOnTouchListener(this);
		deleteButton = (ImageButton) view
				.findViewById(R.id.btn_delete_num);
		deleteButton.setOnClickListener(this);
		deleteButton.setOnLongClickListener(this);
		contentList = (ListView) view
				.findViewById(R.id.content_list);
		contactLayout = (LinearLayout) view.findViewById(R.id.lyContact);
		contentList.setOnItemClickListener(new ContentItemClickListener(this));
		contentList.setOnItemLongClickListener(new ContentItemLongClickListener(this));
		contentList.setOnScrollListener(new ContentScrollListener(this));
		keyboardAreaLayout = (LinearLayout) view
				.findViewById(R.id.ly_keyboard_area);
		dialLayout = (LinearLayout) view.findViewById(R.id.lydial);
		// The pad replaces the system keyboard. API 10 and lower get no input type at all; newer
		// platforms keep focus and cursor but turn off the soft keyboard by calling
		// setShowSoftInputOnFocus through reflection. If that call fails, the trace is printed and
		// only the window mode keeps the keyboard hidden.
		if (Build.VERSION.SDK_INT <= 10) {
			phoneInputView.setInputType(InputType.TYPE_NULL);
		} else {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Hide the soft keyboard while the input still takes focus
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(phoneInputView, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		queryList = (ListView) view.findViewById(R.id.query_list);
		// Each change in the field goes to DialTextWatcher, and taps on search results go to
		// QueryItemClickListener.
		phoneInputView.addTextChangedListener(new DialTextWatcher(this));
		queryList.setOnItemClickListener(new QueryItemClickListener(this));
		numberKey1.setOnClickListener(this);
		numberKey2.setOnClickListener(this);
		numberKey3.setOnClickListener(this);
		numberKey4.setOnClickListener(this);
		numberKey5.setOnClickListener(this);
		numberKey6.setOnClickListener(this);
		numberKey7.setOnClickListener(this);
		numberKey8.setOnClickListener(this);
		numberKey9.setOnClickListener(this);
		numberKey0.setOnClickListener(this);

		// Shows the current caller-ID state; only the user's tap on the toggle flips it.
		updateDisplayButton();

		fastContactLayout = (LinearLayout) view
				.findViewById(R.id.linear_fastcontact);
		initFastDial(view);
		
		backButton = (ImageButton) view.findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
	}

	private ImageButton backButton; 

	private void initFastDial(View view) {
		// Creates the folders and an empty CSV file when either the CSV or the image folder is
		// missing, so the parse in refreshFastDial has a file to read.
		if ((!FileUtil.isFileExists(FastDialConstant.fastDialCSVPath))
				|| (!FileUtil.isFileExists(FastDialConstant.fastDialImgPath))) {
			FileUtil.createFilePath(FileUtil.getSDCardPath());
			FileUtil.createFilePath(FastDialConstant.fastDialPath);
			FileUtil.createFilePath(FastDialConstant.fastDialImgPath);
			CSVUtil.createCsvFile(FastDialConstant.fastDialCSVPath, null);
		}
		// The five id arrays list the same six slots in the same order.
		int[] fastDialButtonIds = { R.id.btn_fastdial1, R.id.btn_fastdial2,
				R.id.btn_fastdial3, R.id.btn_fastdial4, R.id.btn_fastdial5,
				R.id.btn_fastdial6 };
		int[] fastDialTextIds = { R.id.txt_fastdial1, R.id.txt_fastdial2,
				R.id.txt_fastdial3, R.id.txt_fastdial4, R.id.txt_fastdial5,
				R.id.txt_fastdial6 };
		int[] fastDialLayoutIds = { R.id.ly_fastdial1, R.id.ly_fastdial2,
				R.id.ly_fastdial3, R.id.ly_fastdial4, R.id.ly_fastdial5,
				R.id.ly_fastdial6 };
		int[] fastDialAlphaIds = { R.id.imgAlpha_1, R.id.imgAlpha_2,
				R.id.imgAlpha_3, R.id.imgAlpha_4, R.id.imgAlpha_5,
				R.id.imgAlpha_6 };
		int[] fastDialDeleteIds = { R.id.imgb_delete1, R.id.imgb_delete2,
				R.id.imgb_delete3, R.id.imgb_delete4, R.id.imgb_delete5,
				R.id.imgb_delete6 };
		fastDialLayouts = new HashMap<String, RelativeLayout>();
		fastDialAlphaViews = new HashMap<String, ImageView>();
		fastDialTextViews = new HashMap<String, TextView>();
		fastDialButtons = new HashMap<String, Button>();
		fastDialDeleteButtons = new HashMap<String, ImageButton>();
		// Each view's tag becomes its map key, so the views of one slot share a key; a view with
		// no tag would throw here on toString.
		for (int i = 0; i < fastDialLayoutIds.length; ++i) {
			RelativeLayout r = (RelativeLayout) view
					.findViewById(fastDialLayoutIds[i]);
			// Only the slot layout receives taps; the button, text, overlay and delete views are
			// updated through the maps.
			r.setOnClickListener(this);
			r.setOnLongClickListener(this);
			this.fastDialLayouts.put(r.getTag().toString(), r);
		}
		for (int i = 0; i < fastDialTextIds.length; ++i) {
			TextView textView = (TextView) view
					.findViewById(fastDialTextIds[i]);
			this.fastDialTextViews.put(textView.getTag().toString(), textView);
		}
		for (int i = 0; i < fastDialButtonIds.length; ++i) {
			Button button = (Button) view.findViewById(fastDialButtonIds[i]);
			this.fastDialButtons.put(button.getTag().toString(), button);
		}
		for (int i = 0; i < fastDialDeleteIds.length; ++i) {
			ImageButton deleteView = (ImageButton) view.findViewById(fastDialDeleteIds[i]);
			this.fastDialDeleteButtons.put(deleteView.getTag().toString(), deleteView);
		}
		for (int i = 0; i < fastDialAlphaIds.length; ++i) {
			ImageView imageView = (ImageView) view.findViewById(fastDialAlphaIds[i]);
			this.fastDialAlphaViews.put(imageView.getTag().toString(), imageView);
		}
	}

	/**
	 * Maps the device country to an image set: US gives 0, TW gives 2, and CN or any other country
	 * gives 1, so the Simplified Chinese images are the default.
	 */
	private int getLocaleIndex() {
		int localeIndex = 1;
		if (getResources().getConfiguration().locale.getCountry()
				.equals("CN")) {
			localeIndex = 1;
		} else if (getResources().getConfiguration().locale.getCountry()
				.equals("US")) {
			localeIndex = 0;
		} else if (getResources().getConfiguration().locale.getCountry()
				.equals("TW")) {
			localeIndex = 2;
		}
		return localeIndex;
	}

	@Override
	public void onClick(View view) {
		// Digit keys insert their tag text at the cursor.
		switch (view.getId()) {
		case R.id.dialNum1:
			appendDigit(view.getTag().toString(), 1);
			break;
		case R.id.dialNum2:
			appendDigit(view.getTag().toString(), 2);
			break;
		case R.id.dialNum3:
			appendDigit(view.getTag().toString(), 3);
			break;
		case R.id.dialNum4:
			appendDigit(view.getTag().toString(), 4);
			break;
		case R.id.dialNum5:
			appendDigit(view.getTag().toString(), 5);
			break;
		case R.id.dialNum6:
			appendDigit(view.getTag().toString(), 6);
			break;
		case R.id.dialNum7:
			appendDigit(view.getTag().toString(), 7);
			break;
		case R.id.dialNum8:
			appendDigit(view.getTag().toString(), 8);
			break;
		case R.id.dialNum9:
			appendDigit(view.getTag().toString(), 9);
			break;
		case R.id.dialNum0:
			appendDigit(view.getTag().toString(), 0);
			break;
		case R.id.btn_delete_num:
			deleteDigit();
			break;
		case R.id.dial_disaplay:
			setDisplayBtn();
			break;
		// The calling tab starts a call only when digits were typed; name and rate are looked up
		// again here because CallingActivity reads them from PublicData.
		case R.id.ry_tab_calling:
			if (getInputNum().length() > 0) {
				PublicData.CallingNum = getInputNum();
				PublicData.CallingName = ContactHelper.getInstance().getNameByNum(PublicData.CallingNum);
				PublicData.CallingRate = RateHelper.getInstance().getRateInfoByNum(PublicData.CallingNum);
				getActivity().startActivity(new Intent(getActivity(), CallingActivity.class));
			}
			break;
		case R.id.ly_fastdial1:
		case R.id.ly_fastdial2:
		case R.id.ly_fastdial3:
		case R.id.ly_fastdial4:
		case R.id.ly_fastdial5:
		case R.id.ly_fastdial6:
			// In dial mode, a filled slot hides the fast-dial panel and loads its number into the
			// pad without calling. An empty slot records its tag in PublicData.FastDialTar and
			// opens the contact picker to fill it.
			if (flag == NormalFlag) {
				if (fastDialTags.contains(view.getTag())) {
					fastContactLayout.setVisibility(View.GONE);
					FastDialInfo f = fastDialInfos.get(view.getTag());
					dialNumber(f.getNumber());
				} else {
					PublicData.FastDialTar = (String) view.getTag();
					Intent intent = new Intent(getActivity(),
							SelectContactsActivityForFastDial.class);
					getActivity().startActivity(intent);
				}
			}else if (flag == DeleteFlag) {
				// In delete mode, a filled slot is removed from the store, its views are reset to
				// the add prompt and the plain head image for its number (tag 2 gives
				// headImages[1]), its tag is dropped, and changeToNormalFlag reloads the rest.
				// Tapping an empty slot only leaves delete mode.
				if (fastDialTags.contains(view.getTag())) {
					FastDialConstant.getInstance().delConstant((String) view.getTag());
					TextView fastDialText = getFastDialText((String) view.getTag());
					Button fastDialBtn = getFastDialButton((String) view.getTag());
					ImageButton deleteView = getFastDialDeleteButton((String) view.getTag());
					deleteView.setVisibility(View.GONE);
					fastDialText.setText(getActivity().getResources().getString(R.string.add_quick));
					int tag = Integer.valueOf(view.getTag().toString());
					fastDialBtn.setBackgroundDrawable(getActivity()
							.getResources().getDrawable(headImages[tag - 1]));
					fastDialBtn.setText("");
					fastDialTags.remove(view.getTag());
					changeToNormalFlag();
					return;
				} else {
					changeToNormalFlag();
				}
			}
			break;
		case R.id.btnBack:
			// Back toggles the fast-dial panel; hiding it also leaves delete mode, so the slots
			// are shown normally the next time.
			if(fastContactLayout.getVisibility() == View.GONE) {
				fastContactLayout.setVisibility(View.VISIBLE);
			}else {
				changeToNormalFlag();
				fastContactLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Always returns true, so the long press is consumed and no onClick follows it. A long
		// press on delete clears the whole number; a long press on any slot in dial mode enters
		// delete mode.
		switch (view.getId()) {
		case R.id.btn_delete_num:
			setInputNum("");
			phoneInputView.setText("");
			break;
		case R.id.ly_fastdial1:
		case R.id.ly_fastdial2:
		case R.id.ly_fastdial3:
		case R.id.ly_fastdial4:
		case R.id.ly_fastdial5:
		case R.id.ly_fastdial6:
			if (flag == NormalFlag) {
				enterDeleteMode(view);
			}
			break;
		}
		return true;
	}

	/**
	 * Does nothing when no slot is filled. Each filled slot gets a dark overlay and its delete
	 * button; level 76 is at or above 70, so setBackgroundByLevel picks black_30.
	 */
	private void enterDeleteMode(View view) {
		if (fastDialTags == null || fastDialTags.size() <= 0)
			return;
		flag = DeleteFlag;
		Iterator<String> iter = fastDialTags.iterator();
		while (iter.hasNext()) {
			String tag = iter.next();
			setBackgroundByLevel(getFastDialAlpha(tag), 76);
			ImageButton deleteView = getFastDialDeleteButton(tag);
			deleteView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Leaves delete mode and refreshes the fast-dial entries.
	 * **/
	public void changeToNormalFlag() {
		// Setting FastDialNeedRefresh is what lets refreshFastDial run; without it the call below
		// would return at once.
		flag = NormalFlag;
		PublicData.FastDialNeedRefresh = true;
		hideClickAlphas();
		hideDeleteButtons();
		refreshFastDial();
	}


	private void hideDeleteButton(String tag) {
		ImageButton deleteView = getFastDialDeleteButton(tag);
		if (deleteView != null)
			deleteView.setVisibility(View.GONE);
	}

	/**
	 * Hides the overlays of all six slots, filled or not.
	 */
	public void hideClickAlphas() {
		for (ImageView view : fastDialAlphaViews.values()) {
			view.setVisibility(View.GONE);
		}
	}

	public void hideDeleteButtons() {
		for (ImageButton view : fastDialDeleteButtons.values()) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the overlay colour by level: below 30 gives black_70, 30 to 49 black_50, 50 to 69
	 * black_76, 70 and above black_30; for example, 45 gives black_50. A null view, as for an
	 * unknown tag, is ignored, and the view is made visible if it was not.
	 */
	private void setBackgroundByLevel(View view, int level) {
		if (view == null)
			return;
		int drawableId = R.color.black_30;
		if (level < 30) {
			drawableId = R.color.black_70;
		} else if (level < 50) {
			drawableId = R.color.black_50;
		} else if (level < 70) {
			drawableId = R.color.black_76;
		}
		view.setBackgroundColor(getActivity().getResources().getColor(
				drawableId));
		if (view.getVisibility() != View.VISIBLE)
			view.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps the bottom bar between the single calling tab and the member and recharge tabs. These
	 * views are set in onActivityCreated, which must have run first.
	 */
	final void showCallingTab() {
		callingTab.setVisibility(View.VISIBLE);
		memberTab.setVisibility(View.GONE);
		rechargeTab.setVisibility(View.GONE);
	}

	final void showOtherTabs() {
		callingTab.setVisibility(View.GONE);
		memberTab.setVisibility(View.VISIBLE);
		rechargeTab.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CallViewFragment");
		try {
			refreshFastDial();
			if (getInputNum().equals("")) {
				rateText.setText(BusinessData.getInstance().getChinaRateStr(
						getActivity(), PublicData.CallingIsDisplay));
			}
			if (PublicData.NeedRefreshContactList) {
				System.out.println("callback+++++onResume");
				PublicData.NeedRefreshContactList = false;
				// RefreshContentComplete is cleared before the contact query starts, so
				// ContentLoadTask waits for it; if stored call history exists, it is set again at
				// once so the task runs without waiting.
				PublicData.RefreshContentComplete = false;
				// CallHistoryNeedRefresh also clears the typed number before the reload.
				if( PublicData.CallHistoryNeedRefresh ) {
					setInputNum( "" );
					phoneInputView.setText(getInputNum());
					PublicData.CallHistoryNeedRefresh = false;
				}
				ContentHelper.getInstance().startQuery(getActivity());
				callHistory = SQLiteDBUtil.getInstance(getActivity())
						.getCallHistoryInfoList();
				if (callHistory.size() > 0) {
					PublicData.RefreshContentComplete = true;
				}
				new ContentLoadTask().execute();
			}
			// Keeps the soft keyboard hidden each time the screen comes back.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			LogUtil.getInstance().WriteExceptionLog(
					"MainActivity.onResume" + System.currentTimeMillis(), e);
		}
	}

	@SuppressWarnings("deprecation")
	private void refreshFastDial() {
		if (!PublicData.FastDialNeedRefresh)
			return;
		PublicData.FastDialNeedRefresh = false;
		FastDialConstant.getInstance().parseFastDialFile();
		if (FastDialConstant.getInstance().listInfo == null)
			return;
		// Entries whose tag has no slot view are skipped. Slots are only added to fastDialTags and
		// fastDialInfos here; removal happens in the delete branch of onClick.
		for (FastDialInfo info : FastDialConstant.getInstance().listInfo) {
			Button fastDialBtn = getFastDialButton(info.getTag());
			TextView fastDialText = getFastDialText(info.getTag());
			if (fastDialBtn == null || fastDialText == null)
				continue;
			String tag = info.getTag();
			fastDialInfos.put(tag, info);
			fastDialTags.add(tag);
			String name = info.getName();
			fastDialText.setText(name);
			// The round button shows the last character of the name, and its background comes from
			// the tag: tag 3 gives bgHeadImages[2], bg_head_gray.
			fastDialBtn.setText(name.substring(name.length() - 1, name.length()));
			fastDialBtn
					.setBackgroundDrawable(getActivity()
							.getResources()
							.getDrawable(
									bgHeadImages[Integer.parseInt(tag) - 1]));
		}
		// The tip appears when the stored value is 1; the value is then set to 3 and saved to
		// shared preferences, so later runs skip it.
		if (PublicData.isFirstTimeSetFastDial == 1) {
			ViewUtil.showMsg(getActivity(), R.string.fastdail_tip);
			PublicData.isFirstTimeSetFastDial = 3;
			SharedPreferencesUtil.putInt(getActivity(), "idd_voip_setting",
					"isfristtime_setfastdial", PublicData.isFirstTimeSetFastDial);
		}
	}

	/**
	 * Returns null for a tag with no slot; refreshFastDial skips such tags.
	 */
	private Button getFastDialButton(String tag) {
		return fastDialButtons.containsKey(tag) ? fastDialButtons.get(tag)
				: null;
	}

	private TextView getFastDialText(String tag) {
		return fastDialTextViews.containsKey(tag) ? fastDialTextViews.get(tag)
				: null;
	}

	private RelativeLayout getFastDialLayout(String tag) {
		return fastDialLayouts.containsKey(tag) ? fastDialLayouts.get(tag)
				: null;
	}

	private ImageView getFastDialAlpha(String tag) {
		return fastDialAlphaViews.containsKey(tag) ? fastDialAlphaViews.get(tag)
				: null;
	}

	private ImageButton getFastDialDeleteButton(String tag) {
		return fastDialDeleteButtons.containsKey(tag ) ? fastDialDeleteButtons.get(tag) : null;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CallViewFragment");
	}

	/**
	 * Loads the merged list off the main thread and shows it when done. It writes the fragment's
	 * contentItems and callHistory fields from the background thread.
	 */
	private class ContentLoadTask extends AsyncTask<Object, Integer, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Polls every 500 ms until another path sets RefreshContentComplete to true. This thread
			// blocks until then.
			while (PublicData.RefreshContentComplete == false) {
				ThreadUtil.sleep(500L);
			}
			// Contacts come from ContentHelper, filled by the query that onResume started. Stored
			// call history is appended and the whole list is sorted by getContentData, largest
			// first. With no history, the contact list is kept as returned and left unsorted.
			contentItems = ContentHelper.getInstance().getContactList();
			callHistory = SQLiteDBUtil.getInstance(getActivity())
					.getCallHistoryInfoList();
			if (callHistory.size() != 0) {
				if (contentItems == null) {
					contentItems = callHistory;
				} else {
					contentItems.addAll(callHistory);
				}
				ListUtil<ContentBean> listUtil = new ListUtil<ContentBean>();
				listUtil.Sort(contentItems, "getContentData", "desc");
			}
			// CleanContent, set by delete all, discards everything so the list is hidden; the flag
			// is cleared, so only one load is affected.
			if (PublicData.CleanContent) {
				contentItems = null;
				PublicData.CleanContent = false;
			}
			// The next onResume only reloads when something requests it again. The completion flag
			// stays set: onResume clears it before each query, and a task queued behind this one
			// needs it.
			PublicData.NeedRefreshContactList = false;
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null list hides the list view with INVISIBLE, which keeps its space in the layout;
			// otherwise a fresh adapter is set.
			if (contentItems != null) {
				refreshContentList();
				contentList.setVisibility( View.VISIBLE );
			} else {
				contentList.setVisibility( View.INVISIBLE );
			}
		}
	}

	/**
	 * Returns false, so the field still handles the touch itself and moves the cursor where it was
	 * tapped.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Inserts the digit at the cursor, strips spaces, and writes the result to both the builder
	 * and the field. Insertion happens only while fewer than 16 characters are held, so 16 is the
	 * maximum. Example: text 1234, cursor at 2, key 5 gives 12534.
	 */
	private void appendDigit(String digit, int digitValue) {
		CharSequence oldText = phoneInputView.getText();
		int selectionStart = Selection.getSelectionStart(oldText);
		if (this.getInputNum().length() < 16) {
			StringBuilder newBuilder = new StringBuilder().append(oldText
					.subSequence(0, selectionStart))
					.append(digit)
					.append(oldText.subSequence(selectionStart, oldText.length()));
			this.setInputNum(newBuilder.toString().replaceAll(" ", ""));
			phoneInputView.setText(getInputNum());
		}
		// Puts the cursor after the new digit when it was inserted inside the text, else at the
		// end. For 12534: start 2 is below 4 and the old length 4 differs from 5, so the cursor
		// goes to 3. When the limit blocked the insert, the lengths match and the cursor goes to
		// the end.
		if (this.getInputNum().length() > 0) {
			CharSequence cs = phoneInputView.getText();
			if (cs instanceof Spannable) {
				Spannable spanText = (Spannable) cs;
				int endIndex = cs.length();
				if (selectionStart < endIndex - 1
						&& oldText.length() != endIndex) {
					Selection.setSelection(spanText, selectionStart + 1);
				} else {
					Selection.setSelection(spanText, endIndex);
				}
			}
		}
	}

	private void showDialLayout() {
		dialLayout.setVisibility(View.VISIBLE);
	}

	final void hideDialLayout() {
		dialLayout.setVisibility(View.GONE);
	}

	/**
	 * The show animation slides a view up from one full height below into place; the hide
	 * animation slides it down by 73% of its height. Both take 200 ms.
	 */
	private void initAnimations() {
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0f);

		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.73f);

		showAnimation.setDuration(200);
		hideAnimation.setDuration(200);
	}

	private void refreshContentList() {
		// Builds a new adapter around the current contentItems each time rather than updating the
		// old one.
		contentAdapter = new ListViewContentAdapter(getActivity(), contentItems);
		contentList.setAdapter(contentAdapter);
		contentAdapter.notifyDataSetChanged();
	}

	/**
	 * Deletes the character before the cursor and keeps the cursor just before where it was.
	 * Positions read from the field are applied to the builder string, which relies on both
	 * holding the same text. Example: 12345 with the cursor at 3 gives 12 plus 45, that is 1245,
	 * with the cursor at 2.
	 */
	private void deleteDigit() {
		if (getInputNum().length() <= 0) {
			return;
		}
		Editable phoneNumberEditable = phoneInputView.getText();
		String currentPhoneNumber = getInputNum();
		int selectionStart = Selection.getSelectionStart(phoneNumberEditable);
		int length = currentPhoneNumber.length();
		// With the cursor at the end, the last digit is dropped; at position 1 the first digit is
		// dropped; at 0 nothing is removed, but the text is still rewritten.
		if (selectionStart == length) {
			currentPhoneNumber = currentPhoneNumber.substring(0, length - 1);
		} else if (selectionStart != 0) {
			if (selectionStart == 1) {
				currentPhoneNumber = currentPhoneNumber.substring(
						selectionStart, length);
			} else {
				currentPhoneNumber = currentPhoneNumber.substring(0,
						selectionStart - 1)
						+ currentPhoneNumber.substring(selectionStart, length);
			}
		}
		this.setInputNum(currentPhoneNumber);
		phoneInputView.setText(currentPhoneNumber);
		CharSequence cs = phoneInputView.getText();
		// Restores the cursor: end stays at the end, start stays at the start, and any other
		// position moves one left.
		if (cs instanceof Spannable) {
			Spannable spanText = (Spannable) cs;
			if (selectionStart == length) {
				Selection.setSelection(spanText, cs.length());
			} else if (selectionStart == 0) {
				Selection.setSelection(spanText, 0);
			} else {
				Selection.setSelection(spanText, selectionStart - 1);
			}
		}
	}

	/**
	 * Menu for one list entry with call, share, delete, delete-all and cancel. As an inner class,
	 * it can start the fragment's reload through CallViewFragment.this.
	 */
	public class ShowContentDialog extends BasicAlertDialog implements
			View.OnClickListener {
		private Button callButton;
		private Button shareButton;
		private Button deleteButton;
		private Button deleteAllButton;
		private Button cancelButton;
		private int dialogWidthDp = 300;
		private int viewLayoutId = R.layout.show_view_mune;
		private Context context;

		private ContentBean contentBean;

		/**
		 * Only this constructor sets contentBean, which the call, share and delete actions read.
		 */
		public ShowContentDialog(Context context, ContentBean contentBean) {
			super(context);
			this.context = context;
			this.contentBean = contentBean;
		}

		public ShowContentDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		public ShowContentDialog(Context context, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Reads viewLayoutId here, so setViewBg has to be called before the dialog is first
			// shown to change the layout.
			this.setContentView(viewLayoutId);
			callButton = (Button) this
					.findViewById(R.id.btn_call);
			shareButton = (Button) this
					.findViewById(R.id.btn_share);
			deleteButton = (Button) this
					.findViewById(R.id.btn_delete);
			deleteAllButton = (Button) this
					.findViewById(R.id.btn_delete_all);
			cancelButton = (Button) this
					.findViewById(R.id.btn_cancel);
			// Width is the screen width stored in PublicData less 60 dp converted to pixels.
			getWindow().getAttributes().width = (PublicData.screenWidth - SigbitAppUtil
					.dpTopx(context, 60.0F));
			callButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			deleteAllButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		}

		public void setViewBg(int viewLayoutId) {
			this.viewLayoutId = viewLayoutId;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_call:
				String callNum = contentBean.getPhoneNum();
				// Numbers shorter than 7 characters are ignored, and the dialog stays open.
				if (callNum.length() >= 7) {
					PublicData.CallingNum = callNum;
					PublicData.CallingName = ContactHelper.getInstance()
							.getNameByNum(callNum);
					PublicData.CallingRate = RateHelper.getInstance()
							.getRateInfoByNum(callNum);
					Intent logcall = new Intent(context, CallingActivity.class);
					context.startActivity(logcall);
					dismiss();
				}
				break;
			case R.id.btn_share:
				Intent intent = new Intent(context,
						MemberShareSMSActivity.class);
				intent.putExtra("CONTACT_NUM", contentBean.getPhoneNum());
				// Starts the share screen through the fragment, with the number under CONTACT_NUM.
				CallViewFragment.this.startActivity(intent);
				dismiss();
				break;
			case R.id.btn_delete:
				String contentId = contentBean.getContentId();
				// Deletes the entry from the app's own history table; if that reports failure, the
				// id is treated as a system call-log entry and removed there.
				if (SQLiteDBUtil.getInstance(context).delCallHistory(contentId)) {
					dismiss();
				} else {
					ContentHelper.getInstance().cleanLogById(context, contentId);
					dismiss();
				}
				// Sets the reload flags, with RefreshContentComplete already true so
				// ContentLoadTask does not wait for a contact query, then runs onResume directly
				// to reload the list.
				PublicData.NeedRefreshContactList = true;
				PublicData.RefreshContactComplete = true;
				PublicData.RefreshContentComplete = true;
				CallViewFragment.this.onResume();
				break;
			case R.id.btn_delete_all:
				// Clears both the system call log and the app's history; CleanContent makes the
				// next load produce no list, which is then hidden.
				ContentHelper.getInstance().cleanCallLog(context);
				SQLiteDBUtil.getInstance(context).delAllCallHistory();
				dismiss();
				PublicData.NeedRefreshContactList = true;
				PublicData.RefreshContactComplete = true;
				PublicData.RefreshContentComplete = true;
				PublicData.CleanContent = true;
				CallViewFragment.this.onResume();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Loads a number into the pad without calling: sets PublicData.CallingNum and the builder,
	 * writes the field with the cursor at the end, and shows the pad if it was hidden.
	 */
	final void dialNumber(String num) {
		PublicData.CallingNum = num;
		this.setInputNum(PublicData.CallingNum);
		phoneInputView.setText(getInputNum());
		CharSequence charSequence = phoneInputView.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
		if (dialLayout.getVisibility() == View.GONE) {
			showDialLayout();
		}
	}

	/**
	 * Swaps the contact area for search results; showContactList does the reverse.
	 */
	final void showQueryList() {
		contactLayout.setVisibility(View.GONE);
		queryList.setVisibility(View.VISIBLE);
	}

	final void showContactList() {
		contactLayout.setVisibility(View.VISIBLE);
		queryList.setVisibility(View.GONE);
	}

	/**
	 * Flips PublicData.CallingIsDisplay between 1 and 0 and shows the image for the new state in
	 * the device region, plus a short toast. It then refreshes the China rate line, which depends
	 * on this setting. Any exception here ends the whole application through ActivityManager.
	 */
	public void setDisplayBtn() {
		try {
			if (PublicData.CallingIsDisplay == 1) {
				LogUtil.getInstance().writeTestLogTitle(displayToggleButton.toString() + "1");
				if( getLocaleIndex()==0 )
					displayToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.key_hidden_en));
				else if( getLocaleIndex()==1 )
					displayToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.key_hidden_ch));
				else if( getLocaleIndex()==2 )
					displayToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.key_hidden_tw));
				ViewUtil.showErrMsgShortTime(getActivity(),
						getResources().getString(R.string.hide));
				LogUtil.getInstance().writeTestLogTitle(displayToggleButton.toString() + "2");
				LogUtil.getInstance().writeTestLogTitle(displayToggleButton.toString() + "3");
				PublicData.CallingIsDisplay = 0;
			} else {
				LogUtil.getInstance().writeTestLogTitle(displayToggleButton.toString() + "4");
				if( getLocaleIndex()==0 )
					displayToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.key_display_en));
				else if( getLocaleIndex()==1 )
					displayToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.key_display_ch));
				else if( getLocaleIndex()==2 )
					displayToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.key_display_tw));
				ViewUtil.showErrMsgShortTime(getActivity(),
						getResources().getString(R.string.display));
				LogUtil.getInstance().writeTestLogTitle(displayToggleButton.toString() + "5");
				LogUtil.getInstance().writeTestLogTitle(displayToggleButton.toString() + "6");
				PublicData.CallingIsDisplay = 1;
			}
			rateText.setText(BusinessData.getInstance().getChinaRateStr(
					getActivity(), PublicData.CallingIsDisplay));
		} catch (Exception e) {
			e.printStackTrace();
			ActivityManager.getInstance().exitApplication();
		}
	}
	
	/**
	 * Backgrounds for filled slots, indexed by tag minus 1, so tags must be 1 to 6.
	 */
	private int[] bgHeadImages = new int[] {				
			R.drawable.bg_head_blue,
			R.drawable.bg_head_yellow,
			R.drawable.bg_head_gray,
			R.drawable.bg_head_green,
			R.drawable.bg_head_pink,
			R.drawable.bg_head_red
	};
	
	/**
	 * Plain images for empty slots, used when a slot is cleared, with the same indexing as
	 * bgHeadImages.
	 */
	private int[] headImages = new int[] {
			R.drawable.head_blue,
			R.drawable.head_yellow,
			R.drawable.head_gray,
			R.drawable.head_green,
			R.drawable.head_pink,
			R.drawable.head_red
	};
}
