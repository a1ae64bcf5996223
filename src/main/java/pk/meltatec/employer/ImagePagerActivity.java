/*
 * Shows a sample job's applicant list under a four-page tutorial pager, but only while
 * Navigator.session is set. onCreate, onStart and onResume each send the user to the splash screen
 * and finish when there is no session. onCreate fills a list with sixteen hardcoded Candidate
 * entries and binds it through ApplicantAdapter. It then gives TutorialPagerAdapter to the
 * ViewPager and links a CirclePageIndicator, whose page listener rewrites the heading with
 * jobTitle. The next button on each tutorial page ends the activity, first opening
 * ShowPendingPayment when the "type" extra is "FFJIM" and a payment message is stored in
 * preferences.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.jobs.model.Candidate;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Shows a tutorial pager above a sample list of applicants.
 */

public class ImagePagerActivity extends Activity {
	/**
	 * Handed to TutorialPagerAdapter, but nothing in this class adds to it, and the page count
	 * comes from getCount's fixed 4 rather than from this list.
	 */
	ArrayList<Integer> pageNumbers = new ArrayList<Integer>();
	/**
	 * Kept as a field, not a local, so onSaveInstanceState can read the current page.
	 */
	ViewPager pager;
	
	/**
	 * Must be set before setupActionBar runs, which shows it in the action bar; the page listener
	 * also appends it to each heading.
	 */
	private String jobTitle;
	/**
	 * Lets the pager adapter's click listener start and finish this activity explicitly.
	 */
	private ImagePagerActivity activity;
	/**
	 * Filled from the "type" intent extra in onCreate and compared with "FFJIM" when the next
	 * button is tapped.
	 */
	private String pageType = "";
	
	/**
	 * Appends sixteen Candidate entries in a fixed order to the given list, so row positions 0 to
	 * 15 always map to the same entries. Every entry shares one thumbnail URL; the pictures
	 * actually shown come from loadApplicantPhoto, not from this URL.
	 */
	private void populateApplicants(ArrayList<Candidate> arrApplicants){
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Adam Foster",
				"Android Developer",
				"Example Jobs",
				"2014-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Brian Hughes",
				"Android Develop",
				"Northwind",
				"2015-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Carl Jensen",
				"IT Software Manager",
				"Northwind",
				"2013-11-29 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"David Moore",
				"Senior Android Developer",
				"Contoso",
				"2013-06-22 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Edward Lane",
				"Android Developer",
				"Fabrikam",
				"2013-10-21 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Frank Wilson",
				"Junior Android Developer",
				"Fabrikam",
				"2013-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"George Turner",
				"Junior Android Developer",
				"Tailspin",
				"2013-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Henry Price",
				"Mobile Developer",
				"Litware",
				"2013-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Ian Parker",
				"Mobile Developer",
				"Example Jobs",
				"2013-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Jack Reed",
				"Android/iOS Developer",
				"Adatum Labs",
				"2013-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Kevin Brooks",
				"Mobile Developer",
				"Proseware Group",
				"2013-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Liam Cooper",
				"IT Software Manager",
				"Example Jobs",
				"2013-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Mark Stone",
				"Android/iOS Developer",
				"Proseware Group",
				"2013-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Nathan Gray",
				"Android/iOS Developer",
				"Example Jobs",
				"2013-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Oscar Bell",
				"IT Software Manager",
				"Example Jobs",
				"2013-10-30 13:29:34"));
		
		arrApplicants.add(new Candidate
				("https://images.example/thumbs/applicant.jpg",
				"Peter Ward",
				"IT Software Manager",
				"Example Jobs",
				"2013-10-30 13:29:34"));
		
	}
	
	/**
	 * Picks one of five local drawables by position modulo 5, so positions 0, 5, 10 and 15 get
	 * applicant_1 and position 7 (7 % 5 = 2) gets applicant_3. Any remainder outside 0 to 4 leaves
	 * the applicant_1 default. The resource is decoded again on each call, on the thread that
	 * calls getView.
	 */
	private void loadApplicantPhoto(int currentItemPosition, final ImageView pictureView){
		int pictureCode = R.drawable.applicant_1;
		switch(currentItemPosition%5){
		case 0:
			pictureCode = R.drawable.applicant_1;
			break;
		case 1:
			pictureCode = R.drawable.applicant_2;
			break;
		case 2:
			pictureCode = R.drawable.applicant_3;
			break;
		case 3:
			pictureCode = R.drawable.applicant_4;
			break;
		case 4:
			pictureCode = R.drawable.applicant_5;
			break;
		}
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), 
				pictureCode);
		// The decoded bitmap is replaced by the rounded copy, so only the rounded one is shown.
		mBitmap = BitmapUtils.getRoundedBitmap(mBitmap,120);
		pictureView.setTag("rounded");
		pictureView.setImageBitmap(mBitmap);
	}
	
	/**
	 * Relies on setContentView having run, since it looks up action bar views, and on jobTitle
	 * already being set. It shows the bottom bar and a filter icon on the right, tinted through
	 * Navigator for the current theme.
	 */
	private void setupActionBar(){
		TextView mActionBarHeading = (TextView)findViewById(R.id.ab_heading);
		
		findViewById(R.id.ab_bottom_bar).setVisibility(View.VISIBLE);
		
		mActionBarHeading.setText(jobTitle);
		
		ImageView mRightIcon = (ImageView)findViewById(R.id.ab_right_icon);
		mRightIcon.setVisibility(View.VISIBLE);
		mRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter_action));
		Navigator.tintIconForTheme(mRightIcon);
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before setContentView; the return keeps a finishing activity from inflating the
		// layout and looking up views that its later steps need.
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
			return;
		}
		setContentView(R.layout.image_pager);
		activity = this;
		pageType = getIntent().getStringExtra("type");
		
		// Assigned before setupActionBar because that method reads it.
		jobTitle = "Android Developer";
		
		setupActionBar();
		
		ListView mApplicantList = (ListView)findViewById(R.id.listOfApplicants);
		ArrayList<Candidate> mApplicantItems = new ArrayList<Candidate>();
		
		// The list is filled before the adapter is built, so the adapter's first getCount already
		// sees all sixteen rows.
		populateApplicants(mApplicantItems);
		
		ApplicantAdapter mApplicantAdapter = new
				ApplicantAdapter(ImagePagerActivity.this, mApplicantItems);
				
		mApplicantList.setAdapter(mApplicantAdapter);
		
		final CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		final TextView heading = (TextView)findViewById(R.id.applicantsFor);

		// The adapter must be set before setViewPager, because CirclePageIndicator reads the
		// pager's adapter and rejects a pager without one.
		pager.setAdapter(new TutorialPagerAdapter(pageNumbers));
		pager.setCurrentItem(0);
		pageIndicator.setViewPager(pager);
		// Registered on the indicator rather than the pager, because setViewPager makes the
		// indicator the pager's listener and it forwards page events here. It is attached after
		// setCurrentItem(0), so it does not set the heading for the first page at launch.
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Pages 0 to 2 set the heading to a string resource, a space and jobTitle. Page 3, the
			// closing page, leaves the heading unchanged.
			public void onPageSelected(int selectedPage) {
				switch(selectedPage){
				
				case 0:{
					heading.setText(getResources().getString(R.string.applicants_for)+" "+jobTitle);
					break;
				}
				
				case 1:{
					heading.setText(getResources().getString(R.string.instaMatch_for)+" "+jobTitle);
					break;
				}
				
				case 2:{
					heading.setText(getResources().getString(R.string.shortlisted_applicants_for)+" "+jobTitle);
					break;
				}
				
				default:{
					
				}
					
				}
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
		// Repeats the session check on each return to the foreground; no return is needed because
		// nothing follows it.
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}
	}
	
	/**
	 *	onBackPressed is empty so normal functionality is not allowed.
	 */
	@Override
	public void onBackPressed() {
	}
	
	protected void onStart()
	{
		super.onStart();
		// Same session check as onResume, run each time the activity becomes visible.
		if (Navigator.session == null) {
			Navigator.openSplash(this);
			finish();
		}
	}

	protected void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Stores the pager's current page under "STATE_POSITION"; super is not called here.
	 */
	@Override
	public void onSaveInstanceState(Bundle state) {
	  state.putInt("STATE_POSITION", pager.getCurrentItem());
	}

	/**
	 * Builds four pages from one layout. Pages 0 to 2 show a tutorial text and make only the
	 * matching tab marker and pointer visible. Page 3 hides all of these and shows the close
	 * layout.
	 */
	private class TutorialPagerAdapter extends PagerAdapter {
	private ArrayList<Integer> pageNumbers;
	private LayoutInflater inflater;
	
	TutorialPagerAdapter(ArrayList<Integer> pageNumbers) {
		this.pageNumbers = pageNumbers;
		// Taken from the enclosing activity, so the adapter must be created inside it.
		this.inflater = getLayoutInflater();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int key) {
		// Inflated with attachToRoot false and added by hand below, so the view that is returned
		// is the exact child placed in the container.
		View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
		TextView tvTutorial = (TextView) imageLayout.findViewById(R.id.tvTutorial);
		View tab1View = (View) imageLayout.findViewById(R.id.tab1);
		View tab2View = (View) imageLayout.findViewById(R.id.tab2);
		View tab3View = (View) imageLayout.findViewById(R.id.tab3);
		View tab1Pointer = (View) imageLayout.findViewById(R.id.tab1Pointer);
		View tab2Pointer = (View) imageLayout.findViewById(R.id.tab2Pointer);
		View tab3Pointer = (View) imageLayout.findViewById(R.id.tab3Pointer);
		LinearLayout closeLayout = (LinearLayout)imageLayout.findViewById(R.id.closeLayout);
		ImageView nextButton = (ImageView) imageLayout.findViewById(R.id.nextButton); 
		
		// key is the page position, 0 to 3, as bounded by getCount.
		switch(key){
		
		case 0:{
			tvTutorial.setText(getString(R.string.tutorial_1_content));
			tvTutorial.setVisibility(View.VISIBLE);
			tab1View.setVisibility(View.VISIBLE);
			tab2View.setVisibility(View.INVISIBLE);
			tab3View.setVisibility(View.INVISIBLE);
			tab1Pointer.setVisibility(View.VISIBLE);
			tab2Pointer.setVisibility(View.INVISIBLE);
			tab3Pointer.setVisibility(View.INVISIBLE);
			closeLayout.setVisibility(View.INVISIBLE);
						
			break;
		}
		
		case 1:{
			tvTutorial.setText(getString(R.string.tutorial_2_content));
			tvTutorial.setVisibility(View.VISIBLE);
			tab1View.setVisibility(View.INVISIBLE);
			tab2View.setVisibility(View.VISIBLE);
			tab3View.setVisibility(View.INVISIBLE);
			tab1Pointer.setVisibility(View.INVISIBLE);
			tab2Pointer.setVisibility(View.VISIBLE);
			tab3Pointer.setVisibility(View.INVISIBLE);
			closeLayout.setVisibility(View.INVISIBLE);
			
			break;
		}
		
		case 2:{
			tvTutorial.setText(getString(R.string.tutorial_3_content));
			tvTutorial.setVisibility(View.VISIBLE);
			tab1View.setVisibility(View.INVISIBLE);
			tab2View.setVisibility(View.INVISIBLE);
			tab3View.setVisibility(View.VISIBLE);
			tab1Pointer.setVisibility(View.INVISIBLE);
			tab2Pointer.setVisibility(View.INVISIBLE);
			tab3Pointer.setVisibility(View.VISIBLE);
			closeLayout.setVisibility(View.INVISIBLE);
			
			break;
		}
		
		case 3:{
			tvTutorial.setVisibility(View.INVISIBLE);
			tab1View.setVisibility(View.INVISIBLE);
			tab2View.setVisibility(View.INVISIBLE);
			tab3View.setVisibility(View.INVISIBLE);
			tab1Pointer.setVisibility(View.INVISIBLE);
			tab2Pointer.setVisibility(View.INVISIBLE);
			tab3Pointer.setVisibility(View.INVISIBLE);
			closeLayout.setVisibility(View.VISIBLE);
			
			break;
		}
		
		}
		
		// The same view is returned as the page key, which is what isViewFromObject and
		// destroyItem expect.
		container.addView(imageLayout, 0);
		// Set on every page, so the button ends the activity from any page it is visible on.
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Takes the payment path only when the type is "FFJIM", compared ignoring case,
				// and the stored "paymentMsg" is not empty. The new activity gets the same type.
				// In both branches this activity finishes.
				if(pageType.equalsIgnoreCase("FFJIM") && !Navigator.appPrefs.getString("paymentMsg", "").equals("")) {
					Intent i = new Intent(activity, ShowPendingPayment.class);
					i.putExtra("type", "FFJIM");
					activity.startActivity(i);
					activity.finish();
				} else {
					finish();
				}
			}
		});
		
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added, since that view is also its key.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object is the page view itself, so equality is enough to match them.
		return view.equals(object);
	}

	@Override
	public int getCount() {
		// Fixed at four, matching the cases 0 to 3 in instantiateItem.
		return 4;
	}

	/**
	 * The adapter keeps no state of its own; each page is rebuilt from its position, so there is
	 * nothing to restore.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
	  return null;
	}
	}
	
	 /**
	 * This class sets the values against the textviews and image view.
	 */
	public class ApplicantAdapter extends BaseAdapter {

		public ArrayList<RegistrationFormData> items = new ArrayList<RegistrationFormData>();
		private LayoutInflater inflater;
		/**
		 * Replaced in the constructor by the caller's list, so the default list is never shown and
		 * both sides share one list.
		 */
		ArrayList<Candidate> applicants = new ArrayList<Candidate>();

		public ApplicantAdapter(Context context, ArrayList<Candidate> applicantsList) {
			inflater = LayoutInflater.from(context);
			this.applicants = applicantsList;
		}

		public int getCount() {
			return applicants.size();
		}

		public Object getItem(int position) {
			return applicants.get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Uses the view holder pattern: each row is inflated and its views looked up only once,
		 * then reused through the holder stored in the view's tag. Because rows are recycled,
		 * every field that varies by row has to be set again on each call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ApplicantViewHolder convertViewHolder;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.show_applicants_listitem, null);
				convertViewHolder = new ApplicantViewHolder();
				convertViewHolder.sourceView = (TextView) convertView.findViewById(R.id.applicantSource);
				convertViewHolder.photo = (ImageView)convertView.findViewById(R.id.applicantPicture);
				convertViewHolder.nameView = (TextView)convertView.findViewById(R.id.applicantName);
				convertViewHolder.designationView = (TextView) convertView.findViewById(R.id.applicantDesignation);
				convertViewHolder.companyView = (TextView) convertView.findViewById(R.id.applicantCompany);
				convertViewHolder.appliedOnView = (TextView) convertView.findViewById(R.id.appliedOn);
				convertViewHolder.ratingView = (TextView) convertView.findViewById(R.id.applicantRating);
				convertViewHolder.ratingContainer = (RelativeLayout)convertView.findViewById(R.id.applicantRatingParent);
				convertViewHolder.itemContainer = (RelativeLayout)convertView.findViewById(R.id.applicantItemParent);
				convertViewHolder.ratingIcon = (ImageView)convertView.findViewById(R.id.applicantRatingImage);
				convertViewHolder.commentIcon = (ImageView)convertView.findViewById(R.id.applicantComment);

				convertView.setTag(convertViewHolder);
			} else {
				convertViewHolder = (ApplicantViewHolder) convertView
						.getTag();
			}
			// Throws if position is outside 0 to getCount() - 1, as ArrayList.get does.
			Candidate candidate = applicants.get(position);
			
			convertViewHolder.photo.setTag("rounded");
			loadApplicantPhoto(position, convertViewHolder.photo);
			
			//--------name-----
			convertViewHolder.nameView.setText(candidate.getSubject());
			convertViewHolder.nameView.setVisibility(View.VISIBLE);

			//--------source-----
			if ((Navigator.apiResponse.apiName.equals("jobApplicants") || Navigator.apiResponse.apiName.equals("shortlist")) && !candidate.getWebsite().equals("")) {
				convertViewHolder.sourceView.setVisibility(View.VISIBLE);
				convertViewHolder.sourceView.setText(candidate.getWebsite());
			}

			//------designation------
			if (candidate.getStreet().equals("null") || candidate.getStreet().equals("")) {
				convertViewHolder.designationView.setVisibility(View.GONE);
			} else {
				convertViewHolder.designationView.setVisibility(View.VISIBLE);
				convertViewHolder.designationView.setText(candidate.getStreet());
			}

			//------company-------------
			
			if(candidate.getCountry().equals("null") || candidate.getCountry().equals(""))
			{
				convertViewHolder.companyView.setVisibility(View.GONE);
			}
			else
			{
				convertViewHolder.companyView.setText(candidate.getCountry());
				convertViewHolder.companyView.setVisibility(View.VISIBLE);
			}

			//------appliedOn-------------

			String []date = candidate.getCity().split("-");
			convertViewHolder.appliedOnView.setVisibility(View.VISIBLE);
			// Only the part before the first space is formatted, so a value such as "2013-10-30
			// 13:29:34" passes "2013-10-30" to Navigator.formatDate in "date" mode. A leading
			// space is added before the result.
			convertViewHolder.appliedOnView.setText(" "+Navigator.formatDate(candidate.getCity().split(" ")[0],"date"));
			
			//------rating-------------
			convertViewHolder.ratingIcon.setImageResource(R.drawable.star_blue);
			convertViewHolder.ratingView.setText(candidate.getGender());
			
			//------commentIcon-------------
			if (!candidate.getActive()) {
				convertViewHolder.commentIcon.setVisibility(View.GONE);
			} else {
				convertViewHolder.commentIcon.setVisibility(View.VISIBLE);
				convertViewHolder.commentIcon.setTag(position);
			}
			
			return convertView;
		}
		
		/**
		 * Caches the row's child views so getView avoids calling findViewById on every reuse.
		 */
		class ApplicantViewHolder {
			ImageView photo;
			TextView nameView;
			TextView sourceView;
			TextView designationView;
			TextView companyView;
			TextView appliedOnView;
			TextView ratingView;
			RelativeLayout ratingContainer;
			RelativeLayout itemContainer;
			ImageView ratingIcon;
			ImageView commentIcon;
			
		}
	}
}
