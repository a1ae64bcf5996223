/*
 * Offers a job posting for sharing through Facebook, Twitter and LinkedIn, using the text, link,
 * title, city, description and image passed in the launching intent. onCreate reads those extras,
 * fills in a default image that depends on brand and language, and creates the Twitter and
 * LinkedIn helpers with request codes 100 and 101. It then binds the buttons and only afterwards
 * attaches the share listeners, because those listeners need both the buttons and the helpers.
 * Every share outcome except a cancelled Facebook share ends in finishOrReturnToMain. When the
 * screen was opened from PostJobStepFiveActivity, Back is disabled and a promotion dialog may
 * appear.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import pk.meltatec.employer.socialnetworking.LinkedInShareHelper;
import pk.meltatec.employer.socialnetworking.ShareCallback;
import pk.meltatec.employer.socialnetworking.TwitterHelper;

public class ShareJobPostActivity extends Activity implements
		ShareCallback {

	private String shareUrlText = "";
	private String url = "";
	private String jobTitle = "";
	private String jobDesc = "";
	private String companyImageUrl = "";

	private String sourceActivity;
	private Dialog shareDialog;

	private ImageButton facebookButton;
	private ImageButton twitterButton;
	private ImageButton linkedinButton;
	private ImageButton googlePlusButton;
	private Button notNowButton;
	private CallbackManager callbackManager;
	private String jobCity;

	/**
	 * Restored by name from the saved-state bundle under pendingActionKey in onCreate.
	 */
	private enum PendingAction {
		NONE, POST_STATUS_UPDATE
	}

	private PendingAction pendingAction = PendingAction.NONE;
	String logTag = "ShareJobPostActivity";
	private LinkedInShareHelper linkedInHelper;
	private TwitterHelper twitterHelper;
	private final String pendingActionKey = "pending_action";
	boolean awaitingResult = false;

	/**
	 * Must run after bindViews, since it attaches listeners to the bound buttons. It also creates
	 * the CallbackManager that onActivityResult forwards to.
	 */
	private void setupShareButtons() {

		callbackManager = CallbackManager.Factory.create();

		final ShareDialog shareDialog = new ShareDialog(this);
		// Success and error both leave the screen through finishOrReturnToMain. A cancelled share
		// does nothing, so the user can pick another network.
		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException error) {
						finishOrReturnToMain();
					}

					@Override
					public void onSuccess(Sharer.Result result) {
						finishOrReturnToMain();
					}
				});

		facebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the Facebook dialog cannot show link content, only a short toast appears and
				// the screen stays open.
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					ShareLinkContent shareContent;
					if(Navigator.getBrand(ShareJobPostActivity.this).equals(
							"mihnati")){
					// The title joins job title, city and the selected company's name, then adds a
					// site suffix chosen by brand. For example, title Driver, city Lahore and
					// company Co give "Driver, Lahore, Co - " followed by the suffix.
					shareContent = new ShareLinkContent.Builder()
							.setContentTitle(jobTitle + ", " + jobCity + ", " + Navigator.findSelectedCompany().name+ " - JOBSITE-TWO.EXAMPLE")
							.setContentDescription(jobDesc).setContentUrl(Uri.parse(url))
							.build();
					}
					else {
					shareContent = new ShareLinkContent.Builder()
							.setContentTitle(jobTitle + ", " + jobCity + ", " + Navigator.findSelectedCompany().name+ " - JOBSITE-ONE.EXAMPLE")
							.setContentDescription(jobDesc).setContentUrl(Uri.parse(url))
							.build();
					}
					shareDialog.show(shareContent);
				} else {
					Toast.makeText(ShareJobPostActivity.this,
							"Can't show dialog", Toast.LENGTH_SHORT).show();
				}
			}
		});

		twitterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tweet is the share text, a space, the job URL and a hashtag chosen by brand.
				if(Navigator.getBrand(ShareJobPostActivity.this).equals(
						"mihnati")){
					twitterHelper.share(shareUrlText + " " + url+ " #JOBSITETWO");
				}
				else {
					twitterHelper.share(shareUrlText + " " + url+ " #JOBSITEONE");
				}
			}
		});

		linkedinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the non-brand branch runs the description through Html.fromHtml, which
				// turns markup into plain text. Appending an empty string converts the result, or
				// a raw description, into a String.
				if(Navigator.getBrand(ShareJobPostActivity.this).equals(
						"mihnati")){
				linkedInHelper.share(shareUrlText + " " + url, jobTitle + ", " + jobCity + ", " + Navigator.findSelectedCompany().name+ " - JOBSITE-TWO.EXAMPLE", jobDesc + "",
						url, companyImageUrl);
				}
				else {
					linkedInHelper.share(shareUrlText + " " + url, jobTitle + ", " + jobCity + ", " + Navigator.findSelectedCompany().name + " - JOBSITE-ONE.EXAMPLE", Html.fromHtml(jobDesc) + "",
							url, companyImageUrl);
				}
			}
		});

		googlePlusButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		notNowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finishOrReturnToMain();
			}
		});
	}

	private void bindViews(Bundle savedInstanceState) {
		facebookButton = (ImageButton) findViewById(R.id.facebook);
		twitterButton = (ImageButton) findViewById(R.id.twitter);
		linkedinButton = (ImageButton) findViewById(R.id.linkedin);
		googlePlusButton = (ImageButton) findViewById(R.id.g_plus);
		notNowButton = (Button) findViewById(R.id.not_right_now);

		initPlaceholder();

	}

	private void initPlaceholder() {

	}

	private void setupActionBar() {

		ImageButton ab_btn_left = (ImageButton) findViewById(R.id.ab_left_icon);
		TextView ab_heading = (TextView) findViewById(R.id.ab_heading);

		ab_heading.setText(getResources().getString(R.string.share_this_job_heading_message));
		// The back icon is hidden, since leaving goes through the share buttons or Not Now.
		ab_btn_left.setVisibility(View.INVISIBLE);
		ab_btn_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Called back by the Twitter and LinkedIn helpers through ShareCallback. Both outcomes leave
	 * the screen the same way.
	 */
	@Override
	public void onSuccess2() {
		finishOrReturnToMain();
	}

	@Override
	public void onFailure() {
		finishOrReturnToMain();
	}

	/**
	 * Leaves the share flow. Coming from step five, it starts MainActivity with CLEAR_TOP and
	 * NEW_TASK and passes on a true jobPosted flag. From anywhere else it simply finishes.
	 */
	protected void finishOrReturnToMain() {
		if (sourceActivity != null
				&& sourceActivity
						.equals(PostJobStepFiveActivity.class.getName())) {

			Intent stepFiveIntent = getIntent();
			Intent mainIntent = new Intent(ShareJobPostActivity.this,
					MainActivity.class);

			if (stepFiveIntent != null
					&& stepFiveIntent.getBooleanExtra("jobPosted", false)) {
				mainIntent.putExtra("jobPosted", true);
			}
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mainIntent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Facebook callback manager first. Codes 100 and 101, which match
		// the request codes given to the helpers in onCreate, are then routed to Twitter and
		// LinkedIn.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			twitterHelper.onActivityResult(requestCode, resultCode, data);
			break;
		case 101:
			linkedInHelper.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// After posting a job, Back is ignored, so the user must share or press Not Now to move
		// on.
		if (sourceActivity != null
				&& sourceActivity
						.equals(PostJobStepFiveActivity.class.getName())) {
			// Do nothing
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (Navigator.session != null) {
			// Any saved pending action is read back by enum name, before the view is set up.
			if (savedInstanceState != null) {
				String savedAction = savedInstanceState.getString(pendingActionKey);
				if (savedAction != null) {
					pendingAction = PendingAction.valueOf(savedAction);
				}
			}

			setContentView(R.layout.share_job_post_layout);

			setupActionBar();
			// Absent extras replace the empty-string defaults with null. Of these values, only
			// companyImageUrl is checked for null below.
			sourceActivity = getIntent().getStringExtra("from");
			shareUrlText = getIntent().getStringExtra("shareUrlText");
			url = getIntent().getStringExtra("url");
			jobTitle = getIntent().getStringExtra("jobTitle");
			jobDesc = getIntent().getStringExtra("jobDesc");
			jobCity = getIntent().getStringExtra("jobCity");
			companyImageUrl = getIntent().getStringExtra("companyImageUrl");
			if (sourceActivity != null
					&& sourceActivity
							.equals(PostJobStepFiveActivity.class.getName())) {
				// Promotions appear only when the posted job's package is not
				// "Basic": a positive count uses the shared alert, a count of 0 uses
				// showPromotionDialog, and a negative count shows nothing.
				if (!Navigator.postedJob.getPhone()
						.equals("Basic")) {
					if (Navigator.promotionMessage != null
							&& Navigator.promRemainCount > 0) {
						Navigator.showAlertDialog(ShareJobPostActivity.this,
								"Promotion", Navigator.promotionMessage, 1, 0);
					} else if ( Navigator.promotionMessage != null
							&& Navigator.promRemainCount == 0) {

						showPromotionDialog(ShareJobPostActivity.this,
								"Promotion", Navigator.promotionMessage, 2, 1);
					}
				}
			}
			// A missing or empty image falls back to a site logo: the brand checked here picks an
			// Arabic or default logo by the lang preference, and every other brand gets a single
			// logo.
			if (companyImageUrl == null || companyImageUrl.equals("")) {
				if (Navigator.getBrand(ShareJobPostActivity.this).equals(
						"mihnati")) {
					if (Navigator.appPrefs.getString(
							"lang", "").equals(
							"ar")) {
						companyImageUrl = "http://cdn.jobsite-two.example/img/logo_ar.jpg";
					}
					else {
						companyImageUrl = "http://cdn.jobsite-two.example/img/logo.jpg";
					}
				}
				else {
					companyImageUrl = "http://www.jobsite-one.example/img/logo.gif";
				}
			}
			// The request codes 101 and 100 must match the cases in onActivityResult, or the
			// helpers never receive their results.
			linkedInHelper = new LinkedInShareHelper(this, ShareJobPostActivity.this,
					101);
			// Created before setupShareButtons because the Twitter listener calls this helper
			// directly.
			twitterHelper = new TwitterHelper(this, ShareJobPostActivity.this, 100);
			bindViews(savedInstanceState);
			setupShareButtons();
		} else {
			Navigator.openSplash(this);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();

		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void showPromotionDialog(Activity act,
			final String title, String message, Integer buttonMode,
			Integer closeMode) {

		// Builds a title-less dialog that cannot be dismissed by touching outside it. It is stored
		// in the shareDialog field so the button listeners can dismiss it.
		shareDialog = new Dialog(act);
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shareDialog.setContentView(R.layout.custom_dialog_message_big_button);
		shareDialog.setCanceledOnTouchOutside(false);

		// closeMode is stored globally in Navigator.dialogCloseAction; onCreate passes 1.
		Navigator.dialogCloseAction = closeMode;

		// Sets the window's vertical offset to 10 before the dialog is shown.
		shareDialog.getWindow().getAttributes().y = 10;

		TextView dialogTitle = (TextView) shareDialog
				.findViewById(R.id.customDialog_titleText);
		// With an empty title, the layout's own title text is kept.
		if (!title.equals(""))
			dialogTitle.setText(title);

		TextView msgText = (TextView) shareDialog
				.findViewById(R.id.customDialog_msgText);

		msgText.setText(message);

		ImageView closeImage = (ImageView) shareDialog
				.findViewById(R.id.customDialog_closeImage);
		closeImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareDialog.dismiss();

			}
		});

		// The close image is hidden, so Not Now, and Contact Support in mode 2, are the only
		// buttons that dismiss the dialog.
		closeImage.setVisibility(View.GONE);

		Button okButton = (Button) shareDialog
				.findViewById(R.id.customDialog_okBtn);
		okButton.setText("Not Now");
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});

		// Only buttonMode 2 reveals a second button, which dismisses the dialog and opens the
		// dialer with a support number; other modes show Not Now alone.
		if (buttonMode == 2) {

			Button cancelButton = (Button) shareDialog
					.findViewById(R.id.customDialog_cancel);
			cancelButton.setText("Contact Support");
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					shareDialog.dismiss();

					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + "5550100"));
					startActivity(callIntent);
				}
			});
		}
		shareDialog.show();
	}
}
