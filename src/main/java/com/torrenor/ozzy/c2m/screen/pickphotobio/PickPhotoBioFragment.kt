/*
 * Lets a user set a profile photo and an optional bio, then opens the main activity. Taps on the
 * photo views open a camera-or-gallery chooser, each source gated by permissions, and
 * onRequestPermissionsResult re-enters selectMediaSource once everything is granted. The picked
 * image path returns through onActivityResult and is checked for a face. With a face it is
 * compressed and uploaded in three chained calls: presigned URL, S3 post, then profile
 * registration; without one a suggestion dialog comes first. The flags hasProfilePhoto, hasFace
 * and suggestionAccepted carry state between these callbacks for the start button and analytics.
 */
package com.torrenor.ozzy.c2m.screen.pickphotobio

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.ui.binding.FragmentPickPhotoBioBinding
import com.torrenor.ozzy.c2m.C2MHelper
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity
import com.torrenor.ozzy.c2m.screen.mediaoptions.MediaOptionsDialogFragment
import com.torrenor.ozzy.c2m.screen.newcamera.NewCameraActivity
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.FaceDetectorUtil
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.KeyboardUtils
import com.torrenor.ozzy.c2m.util.PermissionsUtil
import com.torrenor.ozzy.c2m.util.ScalingUtilities
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.UserUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import vn.soltarix.mediapicker.MediaOptions
import vn.soltarix.mediapicker.activities.MediaPickerActivity

@AndroidEntryPoint
class PickPhotoBioFragment : Hilt_PickPhotoBioFragment() {
	/**
	 * Set in onCreateView and cleared in onDestroyView; getBinding throws while it is null, so
	 * network callbacks check isAdded before touching views.
	 */
	private var binding: FragmentPickPhotoBioBinding? = null

	/**
	 * Becomes true only after the server accepts the new profile picture, and the start button
	 * refuses to continue until then.
	 */
	private var hasProfilePhoto = false
	/**
	 * Read together with hasFace when logging analytics after the bio step.
	 */
	private var suggestionAccepted = false
	/**
	 * Overwritten on every picked photo, so it describes the most recent pick only.
	 */
	private var hasFace = false

	private fun showToast(messageResId: Int) {
		val toast = Toast.makeText(context, messageResId, Toast.LENGTH_LONG)
		toast.setGravity(Gravity.CENTER, 0, 0)
		toast.show()
	}

	/**
	 * Each stage starts only after the previous one responds successfully, and the progress
	 * container shown here is hidden by the final success or by a failure handler.
	 */
	private fun uploadProfilePhoto(picturePath: String) {
		try {
			getBinding().addPhotoProgressContainer.show()
			// Read once up front so the cache removal and the image reload in the last callback
			// use the same username.
			val username = SharedPrefUtils.getUserName()

			apiService.fetchPresignedUrl(".jpg").enqueue(object : Callback<JSONObject?> {
				override fun onResponse(
					call: Call<JSONObject?>,
					response: Response<JSONObject?>
				) {
					val respObj = response.body()
					if (response.isSuccessful && isAdded) {
						try {
							// Expected body shape: {"fields": {"file_name": ..., "presigned_url":
							// {"url": ..., "fields": {...}}}}; the inner url and fields become the
							// target and form fields of the S3 post.
							val fields = respObj!!.getJSONObject("fields")
							val presignedUrl = fields.getJSONObject("presigned_url")
							val filename = fields.getString("file_name")

							val awsUrl = presignedUrl.getString("url")
							val awsFields = presignedUrl.getJSONObject("fields")

							val fileToUpload =
								ServerUtils.getMultipartBody(picturePath)
							apiService.uploadFileToS3(awsUrl, awsFields, fileToUpload, picturePath)
								.enqueue(object : Callback<JSONObject?> {
									override fun onResponse(
										call: Call<JSONObject?>,
										response: Response<JSONObject?>
									) {
										if (!response.isSuccessful) {
											if (isAdded) {
												showConnectionError()
											}
											return
										}
										// Registers the uploaded file_name as the profile picture.
										apiService.presignedUploadProfilePicture(filename)
											.enqueue(object : Callback<JSONObject?> {
												override fun onFailure(
													call: Call<JSONObject?>,
													t: Throwable
												) {
													if (!isAdded) {
														return
													}
													showConnectionError()
													getBinding().addPhotoProgressContainer.hide()
												}

												override fun onResponse(
													call: Call<JSONObject?>,
													response: Response<JSONObject?>
												) {
													// Remove the cached profile picture (if any) so
													// the next time this image is requested, a new
													// photo is displayed
													try {
														// Runs before the success check, so the cached image
														// is dropped even when registration fails.
														ImageUtils.removeFromCache(
															UserUtils.getProfilePhotoUrl(
																username
															)
														)
													} catch (e: Exception) {
														Timber.d(e)
													}
													if (!response.isSuccessful) {
														if (isAdded) {
															showConnectionError()
														}
														return
													}
													// Recorded before the isAdded check, so the flag
													// reflects the server state even if the view is
													// already gone.
													hasProfilePhoto = true
													if (!isAdded) {
														return
													}

													getBinding().addPhotoProgressContainer.hide()
													showToast(R.string.photo_change_success)
													ImageUtils.setImageURL(
														getBinding().profilePicture,
														UserUtils.getProfilePhotoUrl(
															username
														),
														ImageUtils.squareResizeOptions()
													)
												}
											})
									}

									override fun onFailure(
										call: Call<JSONObject?>,
										t: Throwable
									) {
										if (!isAdded) {
											return
										}
										showConnectionError()
										getBinding().addPhotoProgressContainer.hide()
									}
								})
						} catch (e: JSONException) {
							e.printStackTrace()
						}
					} else if (isAdded) {
						showConnectionError()
					}
				}

				override fun onFailure(
					call: Call<JSONObject?>,
					t: Throwable
				) {
					if (!isAdded) {
						return
					}
					showConnectionError()
					getBinding().addPhotoProgressContainer.hide()
				}
			})
		} catch (e: Exception) {
			// Guards getBinding, which would throw after the view has been destroyed.
			if (binding != null) {
				getBinding().addPhotoProgressContainer.hide()
			}
			showConnectionError()
		}
	}

	/**
	 * Logs the upload with has_face; the suggestion event needs both flags, e.g. the user accepts
	 * the suggestion, picks again, and the new photo has a face.
	 */
	private fun logPhotoUploadAnalytics() {
		try {
			AnalyticsUtils.logEvent(
				"Profile Photo Upload",
				JSONObject().put("has_face", hasFace)
			)
			if (hasFace && suggestionAccepted) {
				AnalyticsUtils.logEvent("Photo Suggestion Accept")
			}
		} catch (e: Exception) {
			Timber.d(e)
		}
	}

	/**
	 * Returns without feedback when the device reports no camera.
	 */
	private fun openCamera() {
		if (isAdded) {
			val activity = requireActivity()
			val application = activity?.application
			if (application?.packageManager
					?.hasSystemFeature(PackageManager.FEATURE_CAMERA) == false
			) {
				return
			}
			val i = NewCameraActivity.newIntent(
				requireActivity(),
				NewCameraActivity.Reason.NewProfilePic,
				false,
				null
			)
			// The result returns to onActivityResult under the camera request code.
			startActivityForResult(i, PermissionsUtil.P_ADD_PHOTO_CAMERA_REQUEST_CODE)
		}
	}

	/**
	 * The listener routes the chosen source into selectMediaSource; openCount is a shared counter
	 * bumped before each show.
	 */
	private fun showMediaOptions() {
		val mediaOptionsDialogFragment = MediaOptionsDialogFragment()
		val listener =
			object : MediaOptionsDialogFragment.OnMediaOptionsSelectedListener {
				override fun onCameraSelected() {
					selectMediaSource(true /*useCamera*/)
				}

				override fun onGallerySelected() {
					selectMediaSource(false /*useCamera*/)
				}
			}
		mediaOptionsDialogFragment.listener = listener

		try {
			if (!mediaOptionsDialogFragment.isAdded()) {
				MediaOptionsDialogFragment.openCount++
				mediaOptionsDialogFragment.show(
					parentFragmentManager,
					"Edit Profile"
				)
			}
		} catch (e: Exception) {
			Timber.e(e)
		}
	}

	/**
	 * Not cancelable, so the user must choose: the negative button uploads this photo anyway, the
	 * positive one records acceptance and reopens the gallery picker.
	 */
	private fun showFaceSuggestionDialog(path: String) {
		val ctx = context ?: return
		AlertDialog.Builder(ctx)
			.setTitle(R.string.face_suggestion_title)
			.setMessage(R.string.face_suggestion_message)
			.setCancelable(false)
			.setNegativeButton(R.string.face_suggestion_cancel) { _, _ ->
				compressAndUploadPhoto(path)
			}
			.setPositiveButton(R.string.ok) { _, _ ->
				suggestionAccepted = true
				openPhotoPicker()
			}
			.show()
	}

	/**
	 * Swallows exceptions because it can run from callbacks after the view is destroyed, when
	 * getBinding throws.
	 */
	private fun showConnectionError() {
		try {
			showToast(R.string.chat_fragment_connection_error)
			getBinding().addPhotoProgressContainer.hide()
		} catch (ignored: Exception) {
		}
	}

	/**
	 * Clears C2MHelper.hasRegistered before launching the main activity; nothing starts if the
	 * fragment has no context.
	 */
	private fun goToMainActivity() {
		C2MHelper.hasRegistered = false
		val intent = Intent(context, C2MMainActivity::class.java)
		val ctx = context
		if (ctx != null) {
			ctx.startActivity(intent)
		}
	}

	/**
	 * Square 1:1 crop; the result comes back under the gallery request code.
	 */
	private fun openGalleryPicker() {
		val options = MediaOptions.Builder()
			.selectPhoto()
			.setIsCropped(true)
			.setFixAspectRatio(true)
			.setAspectX(1)
			.setAspectY(1)
			.build()

		MediaPickerActivity.open(this, PermissionsUtil.P_ADD_PHOTO_GALLERY_REQUEST_CODE, options)
	}

	private fun openPhotoPicker() {
		val options = MediaOptions.Builder()
			.selectPhoto()
			.setIsCropped(true)
			.setFixAspectRatio(true)
			.setAspectX(1)
			.setAspectY(1)
			.build()
		MediaPickerActivity.open(this, PermissionsUtil.P_ADD_PHOTO_GALLERY_REQUEST_CODE, options)
	}

	/**
	 * Camera needs storage and camera permissions, gallery only storage; the picker opens only
	 * when checkAndRequestPermissions returns true.
	 */
	private fun selectMediaSource(useCamera: Boolean) {
		KeyboardUtils.hideSoftKeyboard(getBinding().bioEditText)
		if (useCamera) {
			if (checkAndRequestPermissions(
					arrayOf(
						"android.permission.READ_EXTERNAL_STORAGE",
						"android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.CAMERA"
					), PermissionsUtil.P_ADD_PHOTO_CAMERA_REQUEST_CODE
				)
			) {
				openCamera()
			}
		} else if (checkAndRequestPermissions(
				arrayOf(
					"android.permission.READ_EXTERNAL_STORAGE",
					"android.permission.WRITE_EXTERNAL_STORAGE"
				), PermissionsUtil.P_ADD_PHOTO_GALLERY_REQUEST_CODE
			)
		) {
			openGalleryPicker()
		}
	}

	private fun compressAndUploadPhoto(photoPath: String) {
		// Uploads the compressed copy at the returned path rather than the original file.
		val path: String = ScalingUtilities.compressImage(photoPath)
		uploadProfilePhoto(path)
		System.gc()
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<out String>,
		grantResults: IntArray
	) {
		// Example: a camera request returning [GRANTED, DENIED] puts the second permission in the
		// list; if no rationale is due, the popup opens, otherwise nothing happens.
		val missingPermissions: ArrayList<String> = ArrayList()
		var shouldShowPopup = false
		for (i in grantResults.indices) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(permissions[i])

				// Check whether the permission was denied with "never ask again"
				if (!shouldShowRequestPermissionRationale(permissions[i])) {
					shouldShowPopup = true
				}
			}
		}

		// The popup wins over retrying; a retry happens only when every permission was granted.
		if (shouldShowPopup) {
			PermissionsUtil.openPermissionPopup(
				requireActivity().supportFragmentManager,
				missingPermissions,
				"EditProfileFragment"
			)
		} else if (missingPermissions.size == 0) {
			when (requestCode) {
				// Re-enters selectMediaSource, which checks permissions again before opening the
				// source.
				PermissionsUtil.P_ADD_PHOTO_CAMERA_REQUEST_CODE -> selectMediaSource(true)
				PermissionsUtil.P_ADD_PHOTO_GALLERY_REQUEST_CODE -> selectMediaSource(false)
			}
		}
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	) {
		super.onViewCreated(view, savedInstanceState)
		getBinding().addPhotoView.setOnClickListener {
			showMediaOptions()
		}
		getBinding().profilePicture.setOnClickListener {
			showMediaOptions()
		}

		// An empty bio goes straight to the main activity; a non-empty one must be saved first,
		// and a failed save leaves the user here.
		getBinding().startButton.setOnClickListener {
			KeyboardUtils.hideSoftKeyboard(getBinding().bioEditText)

			if (!hasProfilePhoto) {
				showToast(R.string.profile_picture_needed)
				return@setOnClickListener
			}

			val bio =
				getBinding().bioEditText.text.toString().trim()
			if (bio.isNotEmpty()) {
				val username = SharedPrefUtils.getUserName()
				val password = SharedPrefUtils.getPassword()
				// Returns silently when either stored credential is missing.
				if (username == null || password == null) {
					return@setOnClickListener
				}
				apiService.updateBio(bio).enqueue(object : Callback<JSONObject?> {
					override fun onResponse(
						call: Call<JSONObject?>,
						response: Response<JSONObject?>
					) {
						if (!isAdded) {
							return
						}
						getBinding().addPhotoProgressContainer.hide()
						if (response.isSuccessful) {
							try {
								// Analytics are logged only on this path, so finishing with an
								// empty bio skips them.
								logPhotoUploadAnalytics()
								goToMainActivity()
							} catch (e: Exception) {
								Timber.d(e)
							}
						} else {
							ServerUtils.logApiError(response)
						}
					}

					override fun onFailure(call: Call<JSONObject?>, t: Throwable) {
						showConnectionError()
					}
				})
			} else {
				goToMainActivity()
			}
		}
	}

	override fun onActivityResult(
		requestCode: Int,
		resultCode: Int,
		data: Intent?
	) {
		super.onActivityResult(requestCode, resultCode, data)
		val ctx = context
		// Only the two photo request codes with RESULT_OK and non-null data are handled; the path
		// arrives in the "image_edit_photo_path" extra.
		if ((requestCode == PermissionsUtil.P_ADD_PHOTO_CAMERA_REQUEST_CODE
					|| requestCode == PermissionsUtil.P_ADD_PHOTO_GALLERY_REQUEST_CODE)
			&& resultCode == Activity.RESULT_OK && null != data
		) {
			val bundle = data.extras
			if (bundle != null) {
				val picturePath = bundle.getString("image_edit_photo_path", null)
				if (picturePath != null) {
					// ctx may be null here and is passed through as is.
					val faceFound = FaceDetectorUtil.detectFace(ctx, picturePath)
					if (faceFound) {
						hasFace = true
						compressAndUploadPhoto(picturePath)
					} else {
						hasFace = false
						// Posts the dialog 500 ms later on the current thread's looper;
						// showFaceSuggestionDialog returns if the context is gone by then.
						Handler().postDelayed({
							showFaceSuggestionDialog(picturePath)
						}, 500)
					}
				}
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToParent is false because the fragment manager attaches the returned root.
		binding = FragmentPickPhotoBioBinding.inflate(inflater, container, false)
		return getBinding().root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drops view references at the end of the view lifecycle; later getBinding calls throw
		// until onCreateView runs again.
		binding = null
	}

	/**
	 * Throws NullPointerException outside the view lifecycle, which is why callers check isAdded
	 * or binding first.
	 */
	private fun getBinding(): FragmentPickPhotoBioBinding {
		return binding!!
	}
}
