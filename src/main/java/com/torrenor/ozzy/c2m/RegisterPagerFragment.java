/*
 * Runs a sign-up flow spread over pager pages: page 0 checks a chosen username against a server,
 * and page 1 collects email and password or lets the user sign up through a Facebook session. The
 * pages share state through static fields: the username typed on page 0, plus the link label and
 * email field that only page 1 creates but page 0's callback writes to. Both the form path and the
 * Facebook path end in doRegister, which posts the registration form and reads errors out of the
 * returned HTML. On success it saves the credentials to default preferences and restarts into the
 * login screen.
 */
package com.torrenor.ozzy.c2m;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RegisterPagerFragment extends Fragment {

	public static final String EXTRA_PAGE_ID = "page_id";
	/**
	 * Holds the username between pages: written when page 0's continue button is pressed and read
	 * by every later doRegister call, including the Facebook path.
	 */
	public static String REGISTER_USERNAME = "";
	public static final String REGISTER_USERNAME_KEY = "register_username_key";
	public static final String REGISTER_PASSWORD_KEY = "register_password_key";
	public static final String FB_EXTRA_EMAIL = "email";
	LoginButton authButton;
	/**
	 * Static and assigned only in page 1's view setup, so page 0's success handler and the
	 * Facebook path rely on page 1's view having been created first.
	 */
	static EditText emailEditText;
	static ScrollView mScrollView;
	private View mProgressContainer;
	static TextView registerLinkTextView = null;
	/**
	 * Set true each time a username passes the check, then cleared by the first focus change on
	 * page 1's email field, so the scroll-reset in that listener runs once per successful check.
	 */
	static boolean secondPageBugfixFlag = true;
	TextView orDivider;
	

	/**
	 * Puts the page index into the arguments; onCreateView reads it back to choose which layout to
	 * build, and any index other than 0 or 1 gets the plain slide layout.
	 */
	public static RegisterPagerFragment newInstance(int number) {
		Bundle args     = new Bundle();
		args.putInt(EXTRA_PAGE_ID, number);

		RegisterPagerFragment fragment = new RegisterPagerFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	
	private UiLifecycleHelper uiHelper;
	/**
	 * Every page instance registers this callback, but onSessionStateChange does nothing unless
	 * authButton was set, which happens only on page 1.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	};

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The helper must see each lifecycle event forwarded below so the Facebook session can
	    // finish its login round trip through onActivityResult.
	    uiHelper = new UiLifecycleHelper(getActivity(), callback);
	    uiHelper.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    uiHelper.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    uiHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}

	
	/**
	 * Instance field, so if a later response lacks a status key, the value from the previous check
	 * is reused.
	 */
	String status = "";
	String TAG = "RegisterPagerFragment";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {

		ViewGroup rootView = null;

		// A missing argument falls back to page 0.
		int pageNum = getArguments().getInt(EXTRA_PAGE_ID, 0);

		switch (pageNum) {
		case 0:
			rootView = (ViewGroup)inflater.inflate(R.layout.fragment_register_username, 
					container, false);
			final EditText usernameEditText = (EditText) rootView.findViewById(R.id.register_pager_username);
			
			mProgressContainer = rootView.findViewById(R.id.register_progressContainer);
			mProgressContainer.setVisibility(View.INVISIBLE);
			
			// Restores the last username entered, with the cursor placed at its end.
			String username = REGISTER_USERNAME;
			usernameEditText.setText(username);
			usernameEditText.setSelection(username.length());
			
			final Button continueButton = (Button) rootView.findViewById(R.id.register_continue);
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					mProgressContainer.setVisibility(View.VISIBLE);
					
					// Stored before the request is sent, so doRegister later uses exactly the name
					// that was checked.
					REGISTER_USERNAME = usernameEditText.getText().toString();

					// appendQueryParameter encodes the name, so spaces or symbols reach the server
					// as a single query value.
					Uri.Builder uriBuilder = Uri
							.parse("http://x.app.example:8888/b/nick_available")
							.buildUpon()
							.appendQueryParameter("nick", REGISTER_USERNAME);

					String url = uriBuilder.build().toString();

					AsyncHttpClient client = new AsyncHttpClient();
					client.get(url, new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							mProgressContainer.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject json){
							
							try {
								// If the key is missing the exception is swallowed and status
								// keeps its old value; an unknown status falls to the toast branch
								// below.
								status = json.getString("status");
							} catch(Exception e) {}
							// Hide kb if it's up
							try {
								View currentFocus = getActivity().getCurrentFocus(); 
									if (currentFocus != null) {
										   InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
										   inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}} catch(Exception e){}
							
							mProgressContainer.setVisibility(View.INVISIBLE);

							if(status.equals("available")) {
								// Label font size shrinks with the name length; for example a
								// 15-character name passes the 12 and 14 thresholds but not 16,
								// giving 20.
								String userlink = REGISTER_USERNAME;
								
								float sizef = 24.0f;
								
								if (userlink.length() >= 12.0f) sizef = 22.0f;
								if (userlink.length() >= 14.0f) sizef = 20.0f;
								if (userlink.length() >= 16.0f) sizef = 18.0f;
								if (userlink.length() >= 18.0f) sizef = 16.0f;
								if (userlink.length() >= 20.0f) sizef = 14.0f;
								if (userlink.length() >= 22.0f) sizef = 12.0f;
								
								registerLinkTextView.setTextSize(sizef);
								
								registerLinkTextView.setText("link.example/" + userlink);
								
								// FACEBOOK
								
								//get extra to see if we are come back from fb auth screen
								if(getActivity().getIntent().hasExtra(FB_EXTRA_EMAIL)) {
									// This branch runs only when the activity was started with an
									// email extra; the literal text null counts as no email and
									// just hides the progress view.
									String email = getActivity().getIntent().getStringExtra(FB_EXTRA_EMAIL);
									if(!email.equals("null")) {	
										emailEditText.setText(email);
								
										// A generated password lets the account be created without
										// the user typing one.
										String password = randomPassword();
										
										doRegister(REGISTER_USERNAME, password, email);
									} else {
										mProgressContainer.setVisibility(View.INVISIBLE);
									}
								}
								
								// Re-arms the one-time scroll reset on page 1 before the pager
								// moves there.
								secondPageBugfixFlag = true;
								((RegisterPagerActivity)getActivity()).gotoNextPage();
								
							} else {
								
								String toastMessage = "";
								
								// Statuses other than the three listed produce a toast with an
								// empty message.
								if(status.equals("unavailable")) {
									toastMessage = getString(R.string.username_unavailable);
								} else {
									if(status.equals("too_short")) {
										toastMessage = getString(R.string.username_too_short);
									} else {
										if(status.equals("not_alnum")) {
											toastMessage = getString(R.string.username_not_alnum);
										}
									}
								}
								
								Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			});
			usernameEditText.setOnEditorActionListener(new OnEditorActionListener() {
		    	@Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    		
		    		// Returning false leaves the IME's own handling of the action in place after
		    		// the simulated click.
		    		boolean handled = false;

		            if (actionId == EditorInfo.IME_ACTION_NEXT) {
		            	continueButton.performClick();
		            }

		            return handled;
		        }
		    });
			break;
		case 1:
			rootView = (ViewGroup)inflater.inflate(R.layout.fragment_register, 
					container, false);
			
			// These static assignments are what page 0's callback and the Facebook handler later
			// write through.
			mScrollView = ((ScrollView)rootView.findViewById(R.id.register_scrollview));
			
			registerLinkTextView =  ((TextView)rootView.findViewById(R.id.register_pager_link));
			emailEditText = ((EditText)rootView.findViewById(R.id.register_email));
			
			// Gaining focus scrolls the field's parent row into view after 500 ms; any focus
			// change while the static flag is set also jumps to the top and hides the scroll view
			// for 100 ms.
			emailEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
		    	@Override
		    	public void onFocusChange(View v, boolean hasFocus) {
		    		if(hasFocus) {
		    			// Scroll to see parent views
		    			Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								mScrollView.smoothScrollTo(0, ((View)emailEditText.getParent()).getTop());
							}
						}, 500);
		    		}
		    		
		    		if(secondPageBugfixFlag) {  		
		    			
		    			secondPageBugfixFlag = false;
		    			
		    			mScrollView.smoothScrollTo(0, 0);
		    			mScrollView.setVisibility(View.INVISIBLE);
		    			
		    			//delay
		    			Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								mScrollView.setVisibility(View.VISIBLE);
							}
						}, 100);
		    		}
		    	}
		    });
			
			final EditText passwordEditText = ((EditText)rootView.findViewById(R.id.register_password));
			
			// Sets the default typeface before applying the password transformation, so the masked
			// field uses the same font as the other inputs.
			passwordEditText.setTypeface(Typeface.DEFAULT);  
			passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
			
			final Button registerButton = ((Button)rootView.findViewById(R.id.register_register_button));
			registerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						// Hide kb if it's up
						View currentFocus = getActivity().getCurrentFocus(); 
							if (currentFocus != null) {
								   InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
								   inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}} catch(Exception e){}
							
					mProgressContainer.setVisibility(View.VISIBLE);
					
					// Reads both fields at click time and pairs them with the username stored by
					// page 0.
					doRegister(REGISTER_USERNAME, passwordEditText.getText().toString(), emailEditText.getText().toString());
				}
			});
			
			// The click listener above reads this field only when clicked, so assigning it here
			// still reaches that handler.
			mProgressContainer = rootView.findViewById(R.id.register_progressContainer);
			mProgressContainer.setVisibility(View.INVISIBLE);
			
			// Clicks repeat the delayed scroll because tapping an already focused field does not
			// fire a focus change.
			emailEditText.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							mScrollView.smoothScrollTo(0, ((View)emailEditText.getParent()).getTop());
						}
					}, 500);
		    	}
		    });
			
			passwordEditText.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							mScrollView.smoothScrollTo(0, ((View)passwordEditText.getParent()).getTop());
						}
					}, 500);
		    	}
		    });
			
			passwordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
		    	@Override
		    	public void onFocusChange(View v, boolean hasFocus) {
		    		if(hasFocus) {
		    			// Scroll to see parent views
		    			Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								mScrollView.smoothScrollTo(0, ((View)passwordEditText.getParent()).getTop());
							}
						}, 500);
		    		}
		    	}
		    });
			
			// setFragment routes the login result to this fragment's onActivityResult, which
			// forwards it to uiHelper; the email permission is what lets the server return an
			// address.
			authButton = (LoginButton)rootView.findViewById(R.id.fb_login_button);
			authButton.setFragment(this);
			authButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email"));
			
			orDivider = (TextView) rootView.findViewById(R.id.register_or_divider);
			
			passwordEditText.setOnEditorActionListener(new OnEditorActionListener() {
		    	@Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    		
		    		boolean handled = false;

		            // The Done key submits the form the same way the register button does.
		            if (actionId == EditorInfo.IME_ACTION_DONE) {
		            	registerButton.performClick();
		            }

		            return handled;
		        }
		    });
			break;
		default:
			rootView = (ViewGroup)inflater.inflate(R.layout.fragment_screen_slide_page, 
					container, false);
			break;
		}

		return rootView;
	}
	
	/**
	 * Shared by the manual form, the intent email path and the Facebook path; each caller shows
	 * the progress view first, and every outcome here hides it again.
	 */
	private void doRegister(final String username, final String plainPassword, final String email) {

		AsyncHttpClient client = new AsyncHttpClient();
		// The persistent cookie store keeps the server's cookies across clients and app restarts;
		// the Facebook handle request uses the same store.
		client.setCookieStore(new PersistentCookieStore(getActivity().getApplicationContext()));
		
		RequestParams params = new RequestParams();
		
		// Field names follow the server form's bracketed naming, so the server parses them as one
		// registration form.
		params.put("fos_user_registration_form[username]", username);
		params.put("fos_user_registration_form[plainPassword]", plainPassword);
		params.put("fos_user_registration_form[email]", email);
		
		client.post("https://app.example/register/", params, new 
				TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				mProgressContainer.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				// A 2xx reply can still carry validation errors, so the HTML is searched for error
				// list items instead of relying on the status code.
				Document htmlDocument = Jsoup.parse(responseString);
				Elements errors = htmlDocument.select(".alert-error ul li");
				
				String errorString = "";

				for (Element error : errors ) {
					// Each item is prefixed with a newline and the result is trimmed; two errors A
					// and B give "\nA\nB", shown as "A\nB".
					errorString += "\n" + error.text();
				}


				if(errors.size() != 0) {
					try {
						Toast.makeText(getActivity(), errorString.trim(), Toast.LENGTH_LONG).show();
						mProgressContainer.setVisibility(View.INVISIBLE);
					} catch (Exception e) {}
				}


				if(errors.size() == 0) {

					// store credentials for the login screen
					Context context = getActivity();
					// Saved under the same keys the login screen can read, so it can fill in the
					// new account.
					PreferenceManager.getDefaultSharedPreferences(context)
					.edit()
					.putString(REGISTER_USERNAME_KEY, username)
					.putString(REGISTER_PASSWORD_KEY, plainPassword)
					.apply();

					mProgressContainer.setVisibility(View.INVISIBLE);
					
					// GO TO LOGIN ACTIVITY
					Intent i = new Intent(getActivity(), LoginActivity.class);
					// Starts the login screen in a fresh task so this registration flow is cleared
					// from the back stack.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
				}


			}

		});
	}
	
	// FACEBOOK
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    // Only page 1 sets authButton, so other page instances ignore session changes.
	    if (authButton != null) {
	        Log.i(TAG, "session=" + session);

	        if (state.isOpened()) {
	            Log.i(TAG, "Logged in...");

	            Log.i(TAG, "fb_token received");
	            String access_token = session.getAccessToken();
	           
	            mProgressContainer.setVisibility(View.VISIBLE);
	            
	            AsyncHttpClient client = new AsyncHttpClient();
				client.setCookieStore(new PersistentCookieStore(getActivity().getApplicationContext()));
	            // The access token is sent as the last path segment; the JSON reply's status
	            // decides between the two branches below.
	            client.get("http://app.example/user/fb/handle/" + access_token, new JsonHttpResponseHandler() {
	            	
	            	
	            	@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject json){
	            		
	            		try { 
	            			// An account already exists for this Facebook user, so the Facebook
	            			// option is hidden and the local Facebook session is logged out.
	            			if(json.getString("status").equals("LOGGEDIN")) {
	            			
	            				authButton.setVisibility(View.GONE);
	            				orDivider.setVisibility(View.GONE);
		            			Toast.makeText(getActivity(), R.string.fb_already_registered, Toast.LENGTH_LONG).show();
		            			mProgressContainer.setVisibility(View.INVISIBLE);
		            			// Log out from Facebook
		            			C2M.logoutFacebook(getActivity());
		            		}
	            		} catch(Exception e){}
	            		
	            		try { 
	            			
	            			// Each status check has its own try block, so a missing key skips only
	            			// that branch; any JSON failure leaves the progress view showing.
	            			if(json.getString("status").equals("REGISTER")) {
	            				
	            				authButton.setVisibility(View.GONE);
	            				orDivider.setVisibility(View.GONE);
	            				
	            				String email = json.getString("email");
	            				// The literal text null means no email came back, so registration
	            				// stops and the user must fill in the form.
	            				if(!email.equals("null")) {	
	            					emailEditText.setText(email);
	            					
	            					String password = randomPassword();
	            					
	            					doRegister(REGISTER_USERNAME, password, emailEditText.getText().toString());
	            				} else {
	            					mProgressContainer.setVisibility(View.INVISIBLE);
	            				}
	            			}
	            		} catch(Exception e){}
	            	}

	            	@Override
	            	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	            		mProgressContainer.setVisibility(View.INVISIBLE);
	            	}

	            	@Override
	            	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            		mProgressContainer.setVisibility(View.INVISIBLE);
	            	}
				});
	            
	        }
	        
	        else if (state.isClosed()) {
	            Log.i(TAG, "Logged out...");
	            
	            // Do nothing
	        }
	    }
	}

	/**
	 * One generator is kept per fragment and reused by every randomPassword call.
	 */
	private SecureRandom random = new SecureRandom();

	public String randomPassword() {
	  // Draws a uniform 130-bit value and writes it in base 20 (digits 0-9 and a-j): at most 31
	  // characters, fewer when the value has leading zeros.
	  return new BigInteger(130, random).toString(20);
	}
	
}
