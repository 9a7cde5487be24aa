/*
 * Shows the details of one class passed in the intent and lets a logged-in user book or unbook it.
 * onCreate fetches all class types and picks the one whose id matches the class's type id. Only
 * then does it fill the video thumbnail, the texts and the classification chart, hiding the loader
 * when done. Center and instructor names come from two further requests started while the texts
 * are filled. The book button is rebuilt on every onResume from the class's booked flag. The
 * booking and cancel listeners update that flag, the button and the booking id, so the next click
 * takes the opposite action.
 */
package com.dorvotor.sats.booking;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.model.BookingResponseModel;
import com.dorvotor.sats.api.model.ClassModel;
import com.dorvotor.sats.api.model.ClassProfileModel;
import com.dorvotor.sats.api.model.ClassTypeModel;
import com.dorvotor.sats.api.model.ClassTypesModel;
import com.dorvotor.sats.api.model.InstructorsModel;
import com.dorvotor.sats.api.model.RegionsModel;
import com.dorvotor.sats.api.request.BookClassRequest;
import com.dorvotor.sats.api.request.CancelBookClassRequest;
import com.dorvotor.sats.api.request.ClassTypesRequest;
import com.dorvotor.sats.api.request.InstructorsRequest;
import com.dorvotor.sats.api.request.RegionsRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.FormatterUtil;
import com.dorvotor.sats.utils.SATSDialogHelper;
import com.dorvotor.sats.views.PieChartView;
import com.dorvotor.sats.views.SatsDialog;
import com.dorvotor.sats.views.VideoImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassDetailActivity extends BaseFragmentActivity {
	/**
	 * Extras key under which the caller must put a parcelable ClassModel, since onCreate reads it
	 * directly.
	 */
	public static final String BUNDLE_IDENTIFIER_CLASS = "BUNDLE_IDENTIFIER_CLASS";
	
	private ClassModel mClass;
  private ClassTypeModel mClassType;
  
	public static final int CLASS_DETAILS_REQUEST_CODE = 3;
	/**
	 * Booking status that, compared ignoring case, selects the queue message instead of the plain
	 * success message.
	 */
	private final String BOOKING_IS_QUIED = "queued"; 
	
  /**
   * The thumbnail address is this prefix, the extracted video id and the suffix joined in that
   * order.
   */
  private static final String sYoutubeImagePrefix = "http://img.youtube.com/vi/";

  private static final String sYoutubeImageSuffix = "/0.jpg";

  /**
   * Number of classification items placed in each table row.
   */
  private static final int ROW_WIDTH = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_detail_activity);
    setTitle(getResources().getString(R.string.booking_actionbar_title));
    // The loader stays up until the class-types request ends: initViews hides it on success, and
    // the failure callback hides it otherwise.
    showLoader();

    Bundle extras = getIntent().getExtras();
    mClass = extras.getParcelable(BUNDLE_IDENTIFIER_CLASS);
    
    ClassTypesRequest classTypesRequest = new ClassTypesRequest();
    SatsApplication.get().getSpiceManager()
        .execute(classTypesRequest, new SatsRequestListener<ClassTypesModel>() {

          @Override
          public void onPreRequest() {
          }

          @Override
          public void onRequestFailure(SpiceException spiceException) {
            hideLoader();
          }

          @Override
          public void onRequestSuccess(ClassTypesModel types) {
            // Stops at the first type whose id equals the class's type id. mClassType stays null
            // if none matches.
            for (ClassTypeModel classType : types.getClassTypes()) {
              if (classType.getId().equals(mClass.getClassTypeId())) {
                mClassType = classType;
                break;
              }
            }
            // Views are filled only here, after mClassType is known, because each of the three
            // init steps reads it.
            initViews();
          }

        });
	}

	private void initViews() {
	  initVideoView();
	  initTextFields();
	  initClassClassificationItems();
    hideLoader();
	}

	/**
	 * Styles and wires the book button from mClass alone, so it can run from onResume without
	 * waiting for the class-types request. mClass is set in onCreate, which runs first.
	 */
	private void initBookButton() {
	  final Button bookButton = (Button) findViewById(R.id.book_button);
	  if (SatsApplication.get().isLoggedIn()) {
	    if (mClass.isBooked()) {
	      //unbook
	      bookButton.setText(R.string.unbook);
        bookButton.setBackgroundResource(R.drawable.button_black_small);

	    } else {
	      //book
	      bookButton.setText(R.string.book);
        bookButton.setBackgroundResource(R.drawable.button_purple_big);
	    }
	  } else {
	    // Logged-out users keep the layout's text on a gray background, and a click shows the
	    // login-required dialog instead of sending a request.
	    bookButton.setBackgroundResource(R.drawable.img_button_gray_big_normal);
	  }

		bookButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (SatsApplication.get().isLoggedIn()) {
          // The booked flag chooses between unbook and book. The booking and cancel listeners keep
          // this flag current. The loader shows only once a confirmation sends its request.
          if (mClass.isBooked()) {
            //Unbook class      
            SatsDialog unbookDialog = new SatsDialog(v.getContext());
            unbookDialog
              .setContentMode(SatsDialog.MESSAGE_MODE)
              .setPositiveButtonText(R.string.ok)
              .setNegativeButtonText(R.string.standard_cancel)
              .setMessage(v.getResources().getString(R.string.popup_unbook_message))
              .setTitle(v.getResources().getString(R.string.unbook)).setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // This booking id was set either by the incoming class or by updateClass after a
                  // booking made on this screen.
                  String bookingId = mClass.getBookingId();
                  showLoader();
                  unbook(bookingId);
                }

                private void unbook(String bookingId) {
                  SATSErrorHandlerImplementor errorHandler = new SATSErrorHandlerImplementor(cancelBookingListener, true, null, ClassDetailActivity.this);
                  CancelBookClassRequest request = new CancelBookClassRequest(bookingId);
                  SatsApplication.get().getSpiceManager().execute(request, errorHandler);
                }
              }).show();
            
          } else {
            // Book class.
            SatsDialog bookDialog = new SatsDialog(v.getContext());
            bookDialog
              .setContentMode(SatsDialog.MESSAGE_MODE)
              .setPositiveButtonText(R.string.ok)
              .setNegativeButtonText(R.string.standard_cancel)
              .setMessage(v.getResources().getString(R.string.popup_book_message))
              .setTitle(v.getResources().getString(R.string.book)).setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  String classId = mClass.getId();
                  showLoader();
                  book(classId);
                }

                private void book(String classId) {
                  SatsApplication.get().getSpiceManager().execute(new BookClassRequest(classId), new SATSErrorHandlerImplementor(bookingListener, true, null, ClassDetailActivity.this));
                }
              }).show();
          }
        } else {
          SATSDialogHelper.showAuthIsNecessaryDialog(ClassDetailActivity.this);
        }
      }

      // Created once per initBookButton call as a field of this click listener, so it captures
      // that call's bookButton.
      SatsRequestListener<BookingResponseModel> bookingListener = new SatsRequestListener<BookingResponseModel>() {

        @Override
        public void onPreRequest() {
        }
        @Override
        public void onRequestFailure(SpiceException exception) {
          hideLoader();
        }
        @Override
        public void onRequestSuccess(BookingResponseModel result) {
          // A null result leaves the button and mClass unchanged and only hides the loader.
          if (result != null) {
            if (result.getBooking().getStatus().equalsIgnoreCase(BOOKING_IS_QUIED)) {
              String msg = getResources().getString(R.string.booking_message_you_are_placed_in_the_cue);
              showAlertInfo(msg);
            } else {
              String msg = getResources().getString(R.string.booking_book_success);
              showAlertInfo(msg);
            }
            // Switches the button to unbook and stores the new booking id and queue position, so
            // the next click opens the unbook dialog with the right id.
            bookButton.setText(R.string.unbook);
            bookButton.setBackgroundResource(R.drawable.button_black_small);
            updateClass(true, result.getBooking().getId(), result.getBooking().getPositionInQueue());
          }
          hideLoader();
        }
        
        // One-button message dialog whose OK listener does nothing. cancelBookingListener has its
        // own copy.
        private void showAlertInfo(String msg) {
          new SatsDialog(ClassDetailActivity.this)
            .setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON)
            .setMessage(msg)
            .setPositiveButtonText(getResources().getString(R.string.ok))
            .setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface arg0, int arg1) {
              }
            })
            .show();
        }
        
      };

      SatsRequestListener<Boolean> cancelBookingListener = new SatsRequestListener<Boolean>() {

        @Override
        public void onPreRequest() {
        }
        @Override
        public void onRequestFailure(SpiceException exception) {
          hideLoader();
        }
        @Override
        public void onRequestSuccess(Boolean result) {
          // The Boolean is unboxed, so only a true response flips the button back to book and
          // clears the booked flag. False changes nothing.
          if (result) {
            String msg = getResources().getString(R.string.booking_unbook_success);
            showAlertInfo(msg);
            bookButton.setText(R.string.book);
            bookButton.setBackgroundResource(R.drawable.button_purple_big);
            // Only the flag is cleared. The old booking id stays in mClass but is not read again
            // until a new booking replaces it.
            mClass.setBooked(false);
            
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            // Removes the app notification posted under id 0, if there is one.
            int notificationId = 0;
            notificationManager.cancel(notificationId);
          }
          hideLoader();
        }
        
        private void showAlertInfo(String msg) {
          new SatsDialog(ClassDetailActivity.this)
            .setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON)
            .setMessage(msg)
            .setPositiveButtonText(getResources().getString(R.string.ok))
            .setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface arg0, int arg1) {
              }
            })
            .show();
        }

        
      };
    });
	}
	
	/**
	 * Keeps mClass in step with the server result. initBookButton reads the booked flag set here
	 * on the next resume.
	 */
	private void updateClass(boolean isBooked, String bookingId, Integer queuePosition) {
    mClass.setBooked(isBooked);
    mClass.setBookingId(bookingId);
    mClass.setBookingPositionInQueue(queuePosition);
  }

  private void initClassClassificationItems() {
    // With no profile items, the table is left as the layout defines it.
    if (mClassType.getProfile().size() > 0) {
      LayoutInflater inflater = LayoutInflater.from(this);
      TableLayout gridLayout = (TableLayout) findViewById(R.id.class_classification_items);
      // Cleared before rows are added, so the table holds only this type's items.
      gridLayout.removeAllViews();
      
      gridLayout.setStretchAllColumns(true);
      List<TableRow> rows = createTableRows(mClassType.getProfile().size(), gridLayout);

      for (int profileCount = 0; profileCount < mClassType.getProfile().size(); profileCount++) {
        
        // Integer division fills rows left to right. With 7 items, indices 0-2 go to row 0, 3-5 to
        // row 1 and 6 to row 2.
        int rowId = profileCount / ROW_WIDTH;
        TableRow row = rows.get(rowId);
        ClassProfileModel profile = mClassType.getProfile().get(profileCount);
        View viewGroup = inflater.inflate(R.layout.class_view_group_classification, null);
        TextView progressBarTextView = (TextView) viewGroup.findViewById(R.id.progressBarTextView);
        PieChartView circleFillView = (PieChartView) viewGroup.findViewById(R.id.circleFillView);
        progressBarTextView.setText(profile.getName());
        circleFillView.setValue((profile.getValue()));
        row.addView(viewGroup);
      }
    }
  }

  /**
   * Adds and returns ceiling(profileSize / ROW_WIDTH) empty rows. For example, 7 gives 7/3 = 2,
   * plus 1 for the remainder, so 3 rows; 6 gives exactly 2.
   */
  private List<TableRow> createTableRows(int profileSize, TableLayout tl) {
    List<TableRow> rows = new ArrayList<TableRow>();
    int maxRows;
    
    if (profileSize%ROW_WIDTH == 0) {
      maxRows = profileSize/ROW_WIDTH;
    } else {
      maxRows = (profileSize/ROW_WIDTH) + 1;
    }

    for (int i = 0; i < maxRows; i++) {
      TableRow row = new TableRow(this);
      tl.addView(row);
      rows.add(row);
    }
    
    return rows;
  }

  private void initVideoView() {
	  VideoImageView videoImageView = (VideoImageView) findViewById(R.id.video_class_detail_image);
	  // The thumbnail uses the id parsed out of the class type's video URL, while the arrow below
	  // opens the full URL.
	  String token = extractYoutubeToken(mClassType.getVideoUrl());
	  String url = sYoutubeImagePrefix + token + sYoutubeImageSuffix;
	  videoImageView.setImage(url);

	  ImageView videoImageViewArrow = (ImageView) findViewById(R.id.video_class_detail_image_arrow);
      videoImageViewArrow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Clicks do nothing when the class type has no video URL. Otherwise the URL goes to
          // whichever app handles ACTION_VIEW.
          if (mClassType.getVideoUrl() != null && !mClassType.getVideoUrl().isEmpty()) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mClassType.getVideoUrl()));            
            startActivity(i);
          }
        }
      });
  }
  
  // Returns the 11 character YouTube video id of the url, or an empty string.
  private String extractYoutubeToken(String url) {
    String videoId = "";
    
    // Only non-blank strings starting with http are parsed; anything else returns the empty
    // string.
    if (url != null && url.trim().length() > 0 && url.startsWith("http")) {

      // Group 7 is the text after one of the markers youtu.be/, v/, /u/w/, embed/ or watch?,
      // optionally followed by ?, v and =. It runs up to the first #, & or ?. For a URL ending in
      // watch?v=abcdefghijk&t=1 it captures abcdefghijk.
      String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
                  
      CharSequence input = url;
      Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(input);
      if (matcher.matches()){
          String capturedId = matcher.group(7);
          // A capture of any length other than 11 is rejected, leaving the empty string.
          if(capturedId!=null && capturedId.length()==11)
              videoId = capturedId;
      }
    }
    
    return videoId;
  }

  private void initTextFields() {
    //Classname
	  TextView className = (TextView) findViewById(R.id.class_name);
	  className.setText(mClassType.getName());
	  
    //Minutes
	  TextView classMinutes = (TextView) findViewById(R.id.class_minutes);
	  StringBuilder durationBuilder = new StringBuilder();
	  // For example, 45 minutes gives "45 " followed by the localized minutes word.
	  durationBuilder.append(mClass.getDurationInMinutes()).append(" ").append(getResources().getString(R.string.minutes));
	  classMinutes.setText(durationBuilder.toString());		  
	  
    //Description
	  TextView classDescription = (TextView) findViewById(R.id.class_description);
	  classDescription.setText(mClassType.getDescription());		  
	  
    //Date
	  TextView classDate = (TextView) findViewById(R.id.class_date);
	  // The date comes from the class's calendar, formatted by the shared full-day formatter.
	  classDate.setText(FormatterUtil.getDateFormatter().fullDayFormat(mClass.getCalendar().getTime()));
	  
	  final TextView centerView = (TextView) findViewById(R.id.class_center);
	  RegionsRequest regionsRequest = new RegionsRequest();
    
    // Failure leaves the center text as the layout set it. On success, the class looks up its
    // center name among all centers.
    SatsApplication.get().getSpiceManager()
    .execute(regionsRequest, new SatsRequestListener<RegionsModel>() {

          @Override
          public void onPreRequest() {
          }

          @Override
          public void onRequestFailure(SpiceException spiceException) {
          }

          @Override
          public void onRequestSuccess(RegionsModel regions) {
            String centerName = mClass.getCenterForId(regions.getCenters());
            centerView.setText(centerName);
          }

        });

    final TextView instructorView = (TextView) findViewById(R.id.class_instructor);
    InstructorsRequest instructorsRequest = new InstructorsRequest();
    
    // As with the center, a failed request leaves the instructor text untouched.
    SatsApplication.get().getSpiceManager()
    .execute(instructorsRequest, new SatsRequestListener<InstructorsModel>() {

          @Override
          public void onPreRequest() {
          }

          @Override
          public void onRequestFailure(SpiceException spiceException) {
          }

          @Override
          public void onRequestSuccess(InstructorsModel instructors) {
            instructorView.setText(mClass.getInstructorForId(instructors.getInstructors()));
          }

        });

  }

  @Override
  public String getAnalyticsName() {
    return null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebuilt on each resume so the button reflects mClass, including changes the listeners made
    // before the activity was paused.
    initBookButton();
  }


}
