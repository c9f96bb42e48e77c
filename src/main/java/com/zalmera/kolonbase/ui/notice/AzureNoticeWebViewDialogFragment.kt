/*
 * Shows a queue of web notices one at a time in a full-screen dialog and then hands control back
 * to the caller through onDone. show() counts the notices for the args' checkType and either opens
 * the dialog or calls onDone at once. onCreate fills noticeData from the args, and onViewCreated
 * binds the views and loads the first notice. Each action click posts processNotice, which either
 * kills the process or moves currentNoticeIndex on to the next notice. After the last notice it
 * dismisses and calls onDone.
 */
package com.zalmera.kolonbase.ui.notice

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.api.vo.NoticeData
import com.zalmera.kolonbase.ui.common.extension.getWindow

import timber.log.Timber

import java.util.Locale

/**
 * Holds the caller's args for its whole life; noticeData and currentNoticeIndex are the only
 * progress state, shared by getNoticeNext, onActionButtonClicked and processNotice.
 */
@SuppressLint("HardwareIds")
class AzureNoticeWebViewDialogFragment(
    private val dlgArgs: NoticeDialogArgs,
) : DialogFragment() {

    /**
     * The framework re-creates a shown dialog with this constructor. The notices and onDone cannot
     * go into a Bundle, so the re-created dialog has none and its action button closes it; the
     * caller's check runs again with its activity and shows them anew.
     */
    constructor() : this(NoticeDialogArgs(TYPE_AZURE))

    /**
     * Assigned in initWidget, so navigate and updateWidget must not run before onViewCreated.
     */
    private lateinit var webViewFull: WebView
    private lateinit var tvActionFull: TextView

    private var noticeData = mutableListOf<NoticeData>()
    /**
     * -1 means nothing shown yet; getNoticeNext increments before reading, so its first call
     * yields index 0.
     */
    private var currentNoticeIndex: Int = -1

    /**
     * With two notices, successive calls return index 0, then 1, then null with the index left at
     * 2, and it keeps growing on later calls. An empty list returns null and leaves the index
     * unchanged.
     */
    private fun getNoticeNext(): NoticeData? {
        var notice: NoticeData? = null
        if (noticeData.isNotEmpty()) {
            currentNoticeIndex++
            if (currentNoticeIndex < noticeData.size) {
                notice = noticeData[currentNoticeIndex]
                Timber.i("[NOTICE][NEXT]index = $currentNoticeIndex, name = ${notice.appNtcSbjctNm}")
            } else {
                Timber.i("[NOTICE][NEXT] end of notice list...")
            }
        }
        return notice
    }

    /**
     * onDestroy detaches the keyboard helper created here, so this must have run before the
     * fragment is destroyed.
     */
    private fun initWidget(dialogView: View) {
        webViewFull = dialogView.findViewById(R.id.webview_azure)
        tvActionFull = dialogView.findViewById(R.id.tv_action)

        tvActionFull.setOnClickListener(onActionButton())

        // 키보드 실행에 따른 간격 변경 설정
        keyboardVisibilityUtils = KeyboardVisibilityUtils(
            window = getWindow()!!,
            onShowKeyboard = { keyboardHeight ->
                var content = dialogView.findViewById<WebView>(R.id.webview)
                content.scrollTo(content.scrollX, (content.scrollY + keyboardHeight))
            }
        )
    }

    /**
     * A null notice compares null with the constant and gives false.
     */
    private fun isPopupNotice(notice: NoticeData?): Boolean {
        return notice?.ntcTmpltCd == NOTICE_TYPE_POPUP
    }

    /**
     * Null-safe: a null notice or code matches neither type and gives false.
     */
    private fun isUrlNotice(notice: NoticeData?): Boolean {
        return notice?.appNtcGbCd == NoticeType.NOTICE_SATISFACTION.type
                || notice?.appNtcGbCd== NoticeType.NOTICE_URL.type
    }

    /**
     * true ends the VM with status 0 after running finalization; false kills this process by its
     * own pid. processNotice only passes false.
     */
    private fun killApp(killSafely:Boolean) {
        if (killSafely) {
            // Java 힙 정리, 자신이 점유한 메모리 해제하고 종료, 좀비현상 예방
            System.runFinalization();
            System.exit(0);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * A view id of tv_action is logged as FULL; any other view, or null, is logged as POPUP.
     */
    private fun onActionButton() = object : View.OnClickListener {
        override fun onClick(view: View?) {
            Timber.i("[NOTICE][${if (view?.id == R.id.tv_action) "FULL" else "POPUP"}] Action clicked~")
            onActionButtonClicked()
        }
    }

    private fun onActionButtonClicked() {
        // This reads the notice most recently returned by getNoticeNext. If that index is out of
        // range, the dialog closes as after the last notice.
        var notice = noticeData.getOrNull(currentNoticeIndex)
        if (notice == null) {
            dismiss()
            dlgArgs.onDone?.invoke()
            return
        }
        // processNotice posts its work, so this returns before the dialog changes.
        processNotice(notice)
    }

    /**
     * Posted to the main looper, so it runs after the current click has been dispatched. An
     * appCbgtYn of "Y" or "y" advances; "N", any other text, or null kills the process.
     */
    private fun processNotice(notice: NoticeData?) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(object : Runnable {
            override fun run() {
                if (notice?.appCbgtYn?.ynToBoolean() != true) {
                    killApp(false)
                }
                else {
                    val nextNotice = getNoticeNext()
                    Timber.i("[NOTICE] notice id : id=${notice?.id}")
                    if (nextNotice == null) {
                        dismiss()
                        dlgArgs.onDone?.invoke()
                    } else {
                        navigate(nextNotice)
                    }
                }
            }
        })
    }

    private fun updateWidget(notice: NoticeData?, isPopup: Boolean, isUrl: Boolean) {
        // The arguments are not read, so every notice gets the same close label.
        tvActionFull.text = requireContext().getString(R.string.dialog_close_azure)
    }

    /**
     * Locale.ROOT keeps lowercasing the same on every device locale; only "y" or "Y" gives true,
     * so "yes" is false.
     */
    private fun String.ynToBoolean(): Boolean {
        return lowercase(Locale.ROOT) == "y"
    }

    /**
     * Infers keyboard show and hide from changes in the visible window height on every global
     * layout. It registers itself in init, so each instance stays attached until
     * detachKeyboardListeners is called.
     */
    class KeyboardVisibilityUtils(
        private val window: Window,
        private val onShowKeyboard: ((keyboardHeight: Int) -> Unit)? = null,
        private val onHideKeyboard: (() -> Unit)? = null
    ) {
        /**
         * Height changes of 150 px or less raise neither callback.
         */
        private val MIN_KEYBOARD_HEIGHT_PX = 150

        private val windowVisibleDisplayFrame = Rect()
        /**
         * 0 means no earlier measurement, so the first layout pass only records a height.
         */
        private var lastVisibleDecorViewHeight = 0

        // Register layout listener in order to
        // check keyboard state each time it changes
        private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // Retrieve visible rectangle dimensions which are actually
            // a part of the window, it doesn't include area
            // that is behind the keyboard system UI.
            window.decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)

            val visibleDecorViewHeight = windowVisibleDisplayFrame.height()

            // Decide whether keyboard is visible from changing decor view height.
            if (lastVisibleDecorViewHeight != 0) {
                // Example: last 2000 and now 1200 gives 2000 > 1350, so it counts as shown. With a
                // decor height of 2200 and a frame bottom of 1300, the reported height is 900.
                // Going back from 1200 to 2000 fires the hide callback, and a change of 100 fires
                // nothing.
                if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                    // Calculate current keyboard height.
                    val currentKeyboardHeight =
                        window.decorView.height - windowVisibleDisplayFrame.bottom
                    // Notify listener about keyboard being shown.
                    onShowKeyboard?.invoke(currentKeyboardHeight)
                } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                    // Notify listener about keyboard being hidden.
                    onHideKeyboard?.invoke()
                }
            }
            // Save current decor view height for the next call.
            lastVisibleDecorViewHeight = visibleDecorViewHeight
        }

        init {
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }

        fun detachKeyboardListeners() {
            window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    private lateinit var keyboardVisibilityUtils: KeyboardVisibilityUtils


    /**
     * Truncates toward zero: 10 dp at density 2.75 is 27.5, which becomes 27.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    fun getSKIP_KILL_APP(): Boolean {
        return SKIP_KILL_APP
    }

    private var SKIP_KILL_APP = false

    /**
     * A null notice or link loads an empty string. isUrl is fixed to true here rather than taken
     * from isUrlNotice.
     */
    fun navigate(notice: NoticeData?) {
        val url = notice?.ntcLnkAddr ?: ""
        val isUrl = true
        val isPopup = isPopupNotice(notice)

        NoticeJSInterface.setupWebView(requireContext(), webViewFull, url, isUrl) {
            dismiss()
            // The page's own cancel closes the dialog, so the caller goes on as after the last notice.
            dlgArgs.onDone?.invoke()
        }

        // The label update waits 100 ms on the main looper after the WebView setup call.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                updateWidget(notice, isPopup, isUrl)
            }
        }, 100)
    }

    /**
     * Runs after show() has set isCancelable to false, so the dialog ends up cancelable; onStart
     * still swallows the back key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true

        // Build domain notice list..
        var notices = mutableListOf<NoticeData>()
        val data = dlgArgs.noticeData
        data?.noticeAzure?.let {
            // Uses the same rule as the count in haveAnyNoticesToShowToday, but always reads
            // noticeAzure, whatever the checkType is.
            notices.addAll(it.filter { n -> n.relyAppPackageNm.isNullOrEmpty() || !isAppInstalled(requireContext(), n.relyAppPackageNm!!) })
        }

        // Clear then add, so the list holds exactly the filtered notices.
        with(noticeData) {
            clear()
            addAll(notices)
        }
    }

    /**
     * No title bar, a transparent background and a full-screen window, so only the inflated layout
     * is visible.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because DialogFragment places the returned view in the dialog
        // itself.
        return inflater.inflate(R.layout.dialog_fragment_azure_notice_webview, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in KeyboardVisibilityUtils' init; without this it would stay
        // on the decor view.
        keyboardVisibilityUtils.detachKeyboardListeners()
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            val width = WindowManager.LayoutParams.MATCH_PARENT
            val height = WindowManager.LayoutParams.MATCH_PARENT
            window?.setLayout(width, height)
            // Returning true consumes both the down and up back events, so the back key never
            // dismisses the dialog or skips a notice.
            setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Timber.i("[NOTICE] skip back key....")
                    true
                } else
                    false
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget(view)

        // Moves the index from -1 to 0 and loads that notice, or an empty URL if the list is
        // empty.
        navigate(getNoticeNext())
    }

    fun updateStatusBarColor(colorId: Int) {
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog?.window?.statusBarColor = ContextCompat.getColor(requireContext(), colorId)
    }

    fun updateStatusBarColor(color: String?) {
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Color.parseColor accepts forms such as #RRGGBB; an unrecognised string throws
        // IllegalArgumentException.
        dialog?.window?.statusBarColor = Color.parseColor(color)
    }

    companion object {
        const val NOTICE_TYPE_POPUP = "TPL4"
        const val TYPE_FCM: Int = 0
        const val TYPE_BEFORE_LOGIN = 1
        const val TYPE_AFTER_LOGIN = 2
        const val TYPE_AZURE: Int = 3

        /**
         * Either opens the dialog or calls onDone at once, so the caller continues on both paths.
         * The count comes from checkType, but the dialog always shows the noticeAzure list.
         */
        @JvmStatic
        fun show(context: Context, fragmentManager: FragmentManager, params: NoticeDialogArgs) {
            if (haveAnyNoticesToShowToday(context, params)) {
                val dialog: DialogFragment = AzureNoticeWebViewDialogFragment(params)
                dialog.isCancelable = false
                Timber.i("[NOTICE]${params.noticeData}")
                dialog.show(fragmentManager, "")
            }
            else {
                params.onDone?.invoke()
            }
        }

        /**
         * Counts as installed only when the package has a launch intent, so a package without a
         * launcher entry counts as absent. Any exception is logged and treated as not installed.
         */
        private fun isAppInstalled(context: Context, packageName: String): Boolean {
            val intent: Intent? = try {
                context.packageManager.getLaunchIntentForPackage(packageName)
            } catch (e: Exception) {
                Timber.w(e)
                null
            }
            return intent != null
        }

        private fun haveAnyNoticesToShowToday(context: Context, params: NoticeDialogArgs): Boolean {
            val checkType = params.checkType
            // 연관 앱 패키지가 없거나 해당 앱이 설치되지 않은 공지만 센다
            val relyApp :((NoticeData)->Boolean)= relyApp@{
                // Starts true so that a notice without a package is kept by the isNullOrEmpty
                // check, not by this flag.
                var isAppInstalled=true
                if(it.relyAppPackageNm?.let { it.isNotEmpty() }==true){
                    isAppInstalled = isAppInstalled(context, it.relyAppPackageNm!!)
                    Timber.i("[NOTICE][INSTALL][${it.id}][${it.appNtcSbjctNm}]${it.relyAppPackageNm} ${if(isAppInstalled) "installed!" else "not installed!"}")
                }

                return@relyApp it.relyAppPackageNm.isNullOrEmpty() || !isAppInstalled
            }

            // TYPE_FCM counts 1 without reading any list. BEFORE_LOGIN sums working and error, and
            // AZURE uses noticeAzure alone. Any other type, such as AFTER_LOGIN, sums survey,
            // full-screen, URL and popup. A null list adds 0; for example, two working notices,
            // one tied to an installed app, plus a null error list give 1.
            val cnt=if (checkType == TYPE_FCM) {
                1
            } else if (checkType == TYPE_BEFORE_LOGIN) {
                (params.noticeData?.noticeWorking?.filter(relyApp)?.size
                    ?: 0)+(params.noticeData?.noticeError?.filter(relyApp)?.size ?: 0)

            } else if (checkType == TYPE_AZURE) {
                params.noticeData?.noticeAzure?.filter(relyApp)?.size
                    ?: 0
            } 
            else {
                (params.noticeData?.noticeSurvey?.filter(relyApp)?.size
                    ?: 0) +
                        (params.noticeData?.noticeFullScreen?.filter(
                            relyApp
                        )?.size ?: 0) +
                        (params.noticeData?.noticeUrl?.filter(relyApp)?.size ?: 0) +
                        (params.noticeData?.noticePopup?.filter(relyApp)?.size ?: 0)
            }

            Timber.i("[NOTICE]You have ${cnt} notices!")

            return cnt > 0
        }
    }
}
