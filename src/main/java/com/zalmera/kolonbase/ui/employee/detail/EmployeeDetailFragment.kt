/*
 * Shows one employee's profile, passed in as navigation arguments, and lets the user call, email,
 * open a Talk chat or, in global mode, save the person as a phone contact. initialize does all the
 * setup: it starts a background download of the profile photo, builds the toolbar, loads the
 * avatar with Glide, wires the action buttons and adds one detail row per field. The downloaded
 * bitmap is the only state shared across threads: ProfileImageLoader writes it and saveContact
 * reads it when building the contact. Saving needs WRITE_CONTACTS, so the toolbar button either
 * saves at once or requests the permission, and onRequestPermissionsResult resumes the save after
 * a grant.
 */
package com.zalmera.kolonbase.ui.employee.detail

import android.Manifest
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.view.View
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.FragmentEmployeeDetailBinding
import com.zalmera.kolonbase.linkapp.AppSchemes
import com.zalmera.kolonbase.linkapp.LinkAppLaunch
import com.zalmera.kolonbase.ui.CompanyCodeName
import com.zalmera.kolonbase.ui.common.base.BaseFragment
import com.zalmera.kolonbase.ui.common.extension.initToolbar
import com.zalmera.kolonbase.ui.common.extension.toastTop
import com.zalmera.kolonbase.ui.dialog.CommonNoTitleDialogFragment
import com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Detail screen for one employee; the layout binding comes from BaseFragment and the employee
 * record comes from the navigation arguments.
 */
class EmployeeDetailFragment : BaseFragment<FragmentEmployeeDetailBinding>(R.layout.fragment_employee_detail, false) {
    override fun observer() {

    }


    /**
     * Profile photo decoded by ProfileImageLoader on its own thread. It stays null if the download
     * or decode fails, or if the download has not finished, and saveContact then adds no photo.
     */
    private var bmp: Bitmap? = null
    private val args: EmployeeDetailFragmentArgs by navArgs()
    /**
     * Request code for the WRITE_CONTACTS request; onRequestPermissionsResult acts only on results
     * that carry this value.
     */
    private val PERMISSION_REQUEST_CODE = 9999

    override fun initialize() {

        val data = args.employeeData

        val url = data.profileImage
        // This second fetch of the same URL keeps a Bitmap that can be written into the contact,
        // while Glide below only draws the avatar. It starts even when the URL is not valid, in
        // which case the thread just logs the failure.
        val loader = ProfileImageLoader(url)
        loader.start()

        with(binding.lyToolbar) {
            // Only global mode gets the download icon, and that icon is the only entry point to
            // saving a contact.
            if (data.forGlobal){
                initToolbar(
                    toolbar = this,
                    title = "",
                    leftIcon = R.drawable.icon_outlined_24_lg_2_left,
                    rightIcon = R.drawable.icon_outlined_24_lg_2_download,
                    leftClick = {
                        findNavController().navigateUp()
                    },
                    rightClick = {
                        if ( ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                            saveContact()
                        } else {
                            requestPermissions(arrayOf<String>(Manifest.permission.WRITE_CONTACTS),PERMISSION_REQUEST_CODE)
                        }

                    }
                )
            }
            else{
                initToolbar(
                    toolbar = this,
                    title = "",
                    leftIcon = R.drawable.icon_outlined_24_lg_2_left,
                    leftClick = {
                        findNavController().navigateUp()
                    }
                )
            }

        }

        // Invalid or empty URLs skip Glide entirely, so the view keeps whatever image the layout
        // gives it.
        if (URLUtil.isValidUrl(data.profileImage)) {
            Glide.with(requireContext())
                .load(data.profileImage)
                .placeholder(R.drawable.icon_profile_default)
                .circleCrop()
                .into(binding.imgEmployee)
        }

        with(binding) {

            tvName.text = data.userName
            tvTitle.text = data.positionName

            // Tap debounce: getAndSet(false) lets only the first tap through and closes the gate
            // until the posted runnable reopens it 300 ms later. Taps at 0 ms and 100 ms run one
            // call; a third tap at 350 ms runs again.
            val isClick = AtomicBoolean(true)
            tvCall.setOnClickListener {

                if (isClick.getAndSet(false)) {

                    it.postDelayed({ isClick.set(true) }, 300)

                    // The mobile number is preferred, and the office number is used only when the
                    // mobile one is empty. mobilePhone is non-null, while officePhone may be null,
                    // and the null case counts as empty.
                    if (data.mobilePhone.isNotEmpty()) {
                        requestCall(data.mobilePhone)

                    } else if (data.officePhone?.isNotEmpty() ?: false) {
                        requestCall(data.officePhone)

                    } else{

                        // Reached only when both numbers are empty; the user gets a toast and no
                        // dialer opens.
                        toastTop(getString(R.string.search_employee_call_fail))
                        return@setOnClickListener
                    }
                }
            }

            // Separate gate for the email button, following the same 300 ms pattern as the call
            // button.
            val isClick2 = AtomicBoolean(true)
            tvEmail.setOnClickListener {

                if (isClick2.getAndSet(false)) {

                    it.postDelayed({ isClick2.set(true) }, 300)

                    sendEmail(data.email)

                }
            }

            // Separate gate for the Talk button, following the same 300 ms pattern.
            val isClick3 = AtomicBoolean(true)
            tvTalk.setOnClickListener {

                if (isClick3.getAndSet(false)) {

                    it.postDelayed({ isClick3.set(true) }, 300)

                    // The deep link is built from the employee's userId and companyCode, and the
                    // app's display name is also passed to launchApp.
                    LinkAppLaunch.launchApp(
                        requireContext(),
                        LinkAppLaunch.getTalkScheme(data.userId, data.companyCode),
                        getString(AppSchemes.APP_SCHEME_TALK.nameResId),
                        childFragmentManager,
                        this@EmployeeDetailFragment.tag
                    )
                }
            }

            var userInfo = KolonCore.loginUserInfo

            // In global mode the Talk button stays visible only when CompanyCodeName.isTissueGene
            // accepts the logged-in user's company code. When there is no login info, an empty
            // code is checked instead.
            if(data.forGlobal){
                val cd = userInfo?.companyCd?:""

                if(CompanyCodeName.isTissueGene(cd)){

                }
                else{
                    tvTalk.visibility = View.GONE
                }
            }

            //회사
            lyEmployeeDetail.addView(EmployeeDetailRowView(requireContext(), null, R.string.search_employee_company, data.companyName))
            //부서
            lyEmployeeDetail.addView(EmployeeDetailRowView(requireContext(), null, R.string.search_employee_dept, data.deptName))
            //메일
            lyEmployeeDetail.addView(EmployeeDetailRowView(requireContext(), null, R.string.search_employee_mail, data.email!!){ sendEmail(data.email) } )
            //회사전화
            val tel = (data.officePhone ?: "").getFormattedPhoneNumber()
            // The row shows the formatted office number, but a tap dials the raw value. A null
            // officePhone shows an empty row, and tapping it does nothing because requestCall
            // ignores null.
            lyEmployeeDetail.addView(EmployeeDetailRowView(requireContext(), null, R.string.search_employee_office_phone, tel){ requestCall(data.officePhone) })
            //휴대전화
            val cel = data.mobilePhone.getFormattedPhoneNumber()
            // Same as the office row: the formatted text is only for display, and the unformatted
            // mobile number is dialled.
            lyEmployeeDetail.addView(EmployeeDetailRowView(requireContext(), null, R.string.search_employee_mobile_phone, cel){ requestCall(data.mobilePhone) })
            //팩스
            lyEmployeeDetail.addView(EmployeeDetailRowView(requireContext(), null, R.string.search_employee_fax, data.fax.getFormattedPhoneNumber()))
            //담당업무
            lyEmployeeDetail.addView(EmployeeDetailRowView(requireContext(), null, R.string.search_employee_task, data.role))
        }
    }

    /**
     * Inner class so that run can write the enclosing fragment's bmp field directly from the
     * worker thread.
     */
    inner class ProfileImageLoader(val url: String) : Thread() {

        override fun run() {

            try {
                // The URL constructor throws for an empty or malformed string; the outer catch
                // logs it and leaves bmp unchanged.
                val url = URL(url)

                val conn = url.openConnection()

                // getInputStream performs the actual request and throws on connection or HTTP
                // error statuses, which skips the decode.
                val ips = conn.getInputStream()

                try {
                    // decodeStream returns null for data it cannot decode, so a non-image response
                    // leaves bmp null.
                    bmp = BitmapFactory.decodeStream(ips)
                } finally {
                    // The finally block closes the stream and disconnects HTTP connections even
                    // when decoding throws.
                    ips.close()
                    (conn as? HttpURLConnection)?.disconnect()
                }

            }catch (e: Exception){
                // Failures are only logged; the screen shows nothing, and the contact is later
                // saved without a photo.
                Timber.e("$e")
            }
        }
    }


    /**
     * A number that already contains a dash is treated as formatted and returned as is, for
     * example "02-123-4567". Otherwise PhoneNumberUtils formats it using the country of the
     * default locale. If formatting throws, the raw string is returned.
     */
    private fun String.getFormattedPhoneNumber(): String {
        return if (this.contains("-")) {
            this
        } else {
            try {
                PhoneNumberUtils.formatNumber(this, Locale.getDefault().country)
            }catch (e: Exception){
                Timber.d(e.toString())
                this
            }
        }
    }

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than placing
     * the call, so no call permission is needed. A null number is ignored.
     */
    fun requestCall(number: String?) {
        if (number != null) {
            val callIntent = Intent(Intent.ACTION_VIEW, Uri.parse(String.format("tel:%s", number)))
            startActivity(callIntent)
        }
    }

    /**
     * Asks for confirmation, then builds one batch. The first operation inserts a raw contact with
     * a null account type and account name. Every later insert uses back-reference index 0 to take
     * that new raw contact's id. The batch adds rows for the name, mobile, work phone, work fax,
     * work email, one organization row holding company, department and title, and the photo when
     * one is available.
     */
    private fun saveContact(){
        val message = getString(R.string.save_contact_message)
        val confirmText = getString(R.string.save_contact)
        val cancelText = getString(R.string.dialog_cancel)

        CommonNoTitleDialogFragment.getInstance(
            data = CommonTitleDialogData(
                message = message,
                confirmText = confirmText,
                cancelText = cancelText,
                onConfirm = {

                    val employee = args.employeeData

                    val operation= ArrayList<ContentProviderOperation>()
                    operation.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .build())

                    //이름
                    operation.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, employee.userName)
                        .build())

                    //핸드폰
                    operation.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, employee.mobilePhone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build())

                    //직장전화
                    operation.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, employee.officePhone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                        .build())

                    //직장팩스
                    operation.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, employee.fax)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
                        .build())

                    //이메일
                    operation.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, employee.email)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                        .build())

                    //회사
                    operation.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, employee.companyName)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                        .withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, employee.deptName)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, employee.positionName)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                        .build())

                    if (bmp != null) {
                        // The photo is encoded to PNG bytes because the Photo row stores a byte
                        // array; for PNG the quality value of 100 has no effect, since the format
                        // is lossless.
                        val stream = ByteArrayOutputStream()
                        bmp!!.compress(Bitmap.CompressFormat.PNG, 100, stream)

                        // Like every other data row, the photo row is linked to the raw contact
                        // created by operation 0.
                        operation.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                0
                            )
                            .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                            )
                            .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray())
                            .build()
                        )
                        // toByteArray has already copied the bytes into the operation, so the
                        // stream is no longer needed.
                        stream.close()
                    }

                    try {
                        val contentResolver: ContentResolver = requireContext().contentResolver
                        // applyBatch runs the operations in list order, which is why the raw
                        // contact insert comes first so that the back references resolve. A
                        // failure throws and is handled by the catch below.
                        contentResolver.applyBatch(ContactsContract.AUTHORITY, operation)
                        toastTop(R.string.saved_contact)
                    } catch (e: java.lang.Exception) {
                        Timber.e("$e")
                        // Any failure, for example from the provider or from a lost permission, is
                        // logged and also shown to the user with the exception message.
                        Toast.makeText(requireContext(), "Error: " + e.message, Toast.LENGTH_SHORT).show()
                    }
                }
            )).show(childFragmentManager,tag)
    }

    /**
     * Only a null address is filtered out. The launch itself uses the generic mail scheme, so the
     * address is not passed to the mail app.
     */
    fun sendEmail(mail: String?) {
        if (mail != null) {

            LinkAppLaunch.launchApp(
                requireContext(),
                AppSchemes.APP_SCHEME_MAIL.scheme,
                getString(AppSchemes.APP_SCHEME_MAIL.nameResId),
                childFragmentManager,
                this@EmployeeDetailFragment.tag
            )
        }
    }

    /**
     * Resumes the contact save after the runtime permission prompt started from the toolbar.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An empty grantResults means the request was interrupted, so nothing happens.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveContact()
            }
            else {
                // After a denial, the request is repeated only while the system still allows a
                // rationale. Once the user has chosen not to be asked again, this returns false
                // and the save is silently dropped.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.WRITE_CONTACTS
                    )
                ) {
                    requestPermissions(
                        arrayOf<String>(Manifest.permission.WRITE_CONTACTS),
                        PERMISSION_REQUEST_CODE
                    );
                }
            }
        }
    }


}
