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
import android.os.Process
import android.view.Gravity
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

import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.api.request.CommonRequest
import com.zalmera.kolonbase.api.response.awaitResult
import com.zalmera.kolonbase.api.service.CommonService
import com.zalmera.kolonbase.api.vo.NoticeData
import com.zalmera.kolonbase.api.vo.NoticeTodayNoShowRequest
import com.zalmera.kolonbase.ui.common.extension.getWindow

import timber.log.Timber

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("HardwareIds")
class NoticeWebViewDialogFragment(private val dlgArgs: NoticeDialogArgs)
    : DialogFragment() {

    companion object {
        const val TYPE_FCM = 0
        const val TYPE_BEFORE_LOGIN = 1
        const val TYPE_AFTER_LOGIN = 2
        const val TYPE_AZURE = 3

        const val NOTICE_TYPE_POPUP = "TPL4"     /* 팝업 */

        @JvmStatic
        fun show(context: Context, fragmentManager: FragmentManager, params: NoticeDialogArgs) {
            // When there is nothing to show, onDone still runs, so the caller's flow goes on
            // without the dialog.
            if (haveAnyNoticesToShowToday(context, params).not()) {
                params.onDone?.invoke()
                return
            }

            NoticeWebViewDialogFragment(params).apply {
                isCancelable = false
            }.apply {
                Timber.i("[NOTICE]${params.noticeData}")
                show(fragmentManager,"")
            }
        }

        private fun haveAnyNoticesToShowToday(context: Context, params: NoticeDialogArgs): Boolean {
            fun countShown(notices: List<NoticeData>?): Int {
                return notices?.count { item ->
                    // 설치된 앱이면 빼야함
                    val pkg = item.relyAppPackageNm

                    val installed = if (pkg == null || pkg.isEmpty()) {
                        true
                    } else {
                        val appInstalled = isAppInstalled(context, pkg)
                        Timber.i("[NOTICE][INSTALL][${item.id}][${item.appNtcSbjctNm}]${pkg} ${if(appInstalled) "installed!" else "not installed!"}")
                        appInstalled
                    }

                    // A notice counts when it names no package, or when its named package is not
                    // launchable on this device. A notice tied to an app that is already installed
                    // is skipped.
                    item.relyAppPackageNm.isNullOrEmpty() || !installed
                } ?: 0
            }

            // FCM always counts as one notice, so the dialog is always shown for that type.
            val noticeCount = if (params.checkType == TYPE_FCM) {
                1
            } else {
                with(params.noticeData) {
                    when(params.checkType) {
                        TYPE_BEFORE_LOGIN ->
                            countShown(this?.noticeWorking) + countShown(this?.noticeError)
                        TYPE_AZURE ->
                            countShown(this?.noticeAzure)
                        else ->
                            countShown(this?.noticeSurvey) + countShown(this?.noticeFullScreen) + countShown(this?.noticeUrl) + countShown(this?.noticePopup)
                    }
                }
            }
            Timber.i("[NOTICE]You have ${noticeCount} notices!")

            return (noticeCount > 0)
        }

        internal fun isAppInstalled(context: Context, packageName: String): Boolean {
            // A null launch intent means the package is absent or has no launcher activity. Either
            // way it is treated as not installed, and a thrown exception counts the same way.
            val launchIntent: Intent? = try {
                context.packageManager.getLaunchIntentForPackage(packageName)
            } catch (e: Exception) {
                Timber.w(e)
                null
            }
            return (launchIntent != null)
        }
    }

    /**
     * Starts at -1 so the first getNoticeNext call lands on index 0.
     */
    private var currentNoticeIndex = -1     // 현재 위치한 공지의 index
    private var noticeData: MutableList<NoticeData>? = mutableListOf()

    class KeyboardVisibilityUtils(
        private val window: Window,
        private val onShowKeyboard: ((keyboardHeight: Int) -> Unit)? = null,
        private val onHideKeyboard: (() -> Unit)? = null
    ) {
        // 고정값말고 적절히 변경 돼야 함
        private val MIN_KEYBOARD_HEIGHT_PX = 150
        private val windowVisibleDisplayFrame = Rect()
        private var lastVisibleDecorViewHeight: Int = 0

        // Listener for onGlobalLayout that detects keyboard show and hide.
        private val onGlobalLayoutListener = object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                window.decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)
                val visibleHeight = windowVisibleDisplayFrame.height()

                // The first layout pass only records a baseline height, since detection compares
                // against the previous pass.
                if (lastVisibleDecorViewHeight != 0) {
                    // The 150 px margin keeps small layout changes from firing. For example, last
                    // 1800 and now 1000 means 1800 > 1150, so a keyboard is reported with height
                    // decorView.height minus frame.bottom.
                    if (lastVisibleDecorViewHeight > visibleHeight + MIN_KEYBOARD_HEIGHT_PX) {
                        // There is a keyboard showing
                        val currentKeyboardHeight = window.decorView.height - windowVisibleDisplayFrame.bottom
                        onShowKeyboard?.invoke(currentKeyboardHeight)
                    } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleHeight) {
                        // Keyboard dismissed
                        onHideKeyboard?.invoke()
                    }
                }
                // The baseline is updated on every pass, so each show or hide is reported once per
                // height jump.
                lastVisibleDecorViewHeight = visibleHeight
            }
        }

        init {
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this.onGlobalLayoutListener)
        }

        fun detachKeyboardListeners() {
            window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    // UI
    private lateinit var keyboardVisibilityUtils: KeyboardVisibilityUtils

    // 전체 화면 공지 위젯들
    private lateinit var vgFull: ViewGroup

    private lateinit var webViewFull: WebView

    private lateinit var tvActionFull: TextView                         // 확인 버튼

    private lateinit var tvNotAgainFull: TextView                       // 오늘 하루 그만 보기

    private lateinit var vgFullBarNormal: ViewGroup                     // 일반

    private lateinit var vgFullBarUrl: ViewGroup                        // 만족 & url

    private lateinit var tvNotAgainFullUrl: TextView

    private lateinit var tvActionFullUrl: TextView

    private lateinit var tvFullBarVLine: View

    // 팝업 공지 위젯들
    private lateinit var vgPopup: ViewGroup

    private lateinit var vgNotAgainPopup: ViewGroup

    private lateinit var webViewPopup: WebView

    private lateinit var tvActionPopup: TextView                       // "확인" for popup

    private lateinit var tvNotAgainPopup: TextView                     // 오늘 하루 그만 보기

    private lateinit var verticalLinePopup: View                        // 팝업 세로선

    private fun getNoticeNext(): NoticeData? {
        // An empty or null list returns null without moving the index. Past the end, the index
        // keeps growing and every call returns null.
        if(noticeData.isNullOrEmpty()) return null
        currentNoticeIndex++
        if(currentNoticeIndex >= noticeData!!.size) {
            Timber.i("[NOTICE][NEXT] end of notice list...")
            return null
        }
        return noticeData?.get(currentNoticeIndex).also { it ->
            Timber.i("[NOTICE][NEXT]index = $currentNoticeIndex, name = ${it?.appNtcSbjctNm}")
        }
    }

    // UI
    private fun initWidget(view: View) {
        vgFull = view.findViewById(R.id.vg_full)
        vgPopup = view.findViewById(R.id.vg_popup)
        vgNotAgainPopup = view.findViewById(R.id.vg_not_again_popup)

        webViewFull = view.findViewById(R.id.webview)
        webViewPopup = view.findViewById(R.id.webview_popup)

        tvActionFull = view.findViewById<TextView>(R.id.tv_action).apply {
            setOnClickListener(onActionButton())
        }
        tvNotAgainFull = view.findViewById<TextView>(R.id.tv_not_again).apply {
            setOnClickListener(onNotAgainButton())
        }

        tvActionPopup = view.findViewById<TextView>(R.id.tv_action_popup).apply {
            setOnClickListener(onActionButton())
        }
        tvNotAgainPopup = view.findViewById<TextView>(R.id.tv_not_again_popup).apply {
            setOnClickListener(onNotAgainButton())
        }
        verticalLinePopup = view.findViewById(R.id.id_vertical_line_popup)

        vgFullBarNormal = view.findViewById(R.id.vg_full_bar_normal)
        vgFullBarUrl = view.findViewById(R.id.vg_full_bar_url)

        tvNotAgainFullUrl = view.findViewById<TextView>(R.id.tv_not_again_url).apply {
            setOnClickListener(onNotAgainButton())
        }

        tvActionFullUrl = view.findViewById<TextView>(R.id.tv_action_url).apply {
            setOnClickListener(onActionButton())
        }

        tvFullBarVLine = view.findViewById(R.id.line_bottom_bar)

        // The keyboard scroll only moves the full-screen WebView, not the popup one.
        keyboardVisibilityUtils = KeyboardVisibilityUtils(getWindow()!!,
            onShowKeyboard = { keyboardHeight ->
                // 키보드 높이만큼 웹뷰를 스크롤
                val webViewTemp = view.findViewById<WebView>(R.id.webview)
                webViewTemp.scrollTo(webViewTemp.scrollX, webViewTemp.scrollY + keyboardHeight)
            }
        )
    }

    private fun killApp(killSafely: Boolean) {
        if (killSafely) {
            // With killSafely, finalizers run before exit. Without it, the process is killed at
            // once.
            System.runFinalization()
            System.exit(0)
        } else {
            Process.killProcess(Process.myPid())
        }
    }

    private fun isPopupNotice(it: NoticeData?): Boolean {
        return (it?.ntcTmpltCd == NOTICE_TYPE_POPUP)
    }

    var SKIP_KILL_APP = false
        private set

    private fun onActionButton(): View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            Timber.i("[NOTICE][${if(v.id == R.id.tv_action) "FULL" else "POPUP"}] Action clicked~")
            onActionButtonClicked()
        }
    }

    private fun onNotAgainButton(): View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            Timber.i("[NOTICE][${if(v.id == R.id.tv_action) "FULL" else "POPUP"}] Not again clicked~")
            onNotAgainButtonClicked()
        }
    }

    private fun onActionButtonClicked() {
        if (dlgArgs.checkType == TYPE_FCM) {
            // In FCM mode the confirm button ends the process unless SKIP_KILL_APP is set.
            if(SKIP_KILL_APP) {
                dismiss()
                dlgArgs.onDone?.invoke()
            } else {
            killApp(false)
            }
            return
        }

        // The "not again" checkbox state only matters for popup and URL notices. The server call
        // is made before moving on, and failure still advances so the user is never stuck on a
        // notice.
        noticeData?.get(currentNoticeIndex)?.let { notice ->
            val processNotAgain = (isPopupNotice(notice) && tvNotAgainPopup.isSelected) ||
                    ((isUrlNotice(notice) && tvNotAgainFullUrl.isSelected))

            if(processNotAgain) {
                sendTodayNoShow(notice.id, success = {
                    processNotice(notice)
                }, failed = {
                    Timber.w("[NOTICE] today no show failed!(${notice.id})")
                    processNotice(notice)
                })
                return
            }
            processNotice(notice)
        }
    }

    private fun onNotAgainButtonClicked() {
        if (dlgArgs.checkType == TYPE_FCM) {
            return
        }
        noticeData?.get(currentNoticeIndex)?.let {notice ->
            if(ynToBoolean(notice.appCbgtYn).not()) {
                killApp(false)
                return
            }

            // recnfrmYn gates the whole "not again" feature. When it is not Y the button does
            // nothing.
            if(ynToBoolean(notice.recnfrmYn)) {
                if (isPopupNotice(notice)) {
                    tvNotAgainPopup.isSelected = !tvNotAgainPopup.isSelected

                    val id = if (tvNotAgainPopup.isSelected) R.drawable.checkbox_checked else R.drawable.checkbox_normal
                    tvNotAgainPopup.setCompoundDrawablesRelativeWithIntrinsicBounds(id, 0, 0, 0)
                } else if (notice.appNtcGbCd == NoticeType.NOTICE_SATISFACTION.type || notice.appNtcGbCd == NoticeType.NOTICE_URL.type) {
                    Timber.w("${tvNotAgainFullUrl.isSelected}")
                    // URL and satisfaction notices only toggle here. The request is sent later,
                    // when the action button is pressed.
                    tvNotAgainFullUrl.isSelected = !tvNotAgainFullUrl.isSelected
                    Timber.w("${tvNotAgainFullUrl.isSelected}")
                } else {
                    // 오늘 하루 그만보기 클릭 보냄
                    sendTodayNoShow(notice.id, success = {
                        processNotice(notice)
                    }, failed = {
                        processNotice(notice)
                    })
                }
                }
        }
    }

    /**
     * Non-Azure lists are rebuilt in noticeOrder order. Ids missing from noticeOrder are dropped,
     * and a repeated id is added twice. A non-numeric order entry throws and lands in the catch,
     * which discards the partial result and keeps the list as given.
     */
    private fun orderNoticeData(noticeList: List<NoticeData>) {
        try {
            if(dlgArgs.checkType == TYPE_AZURE) {
                noticeData?.clear()
                noticeData?.addAll(noticeList)
            } else {
                dlgArgs.noticeData?.noticeOrder?.forEach { order ->
                    noticeList.firstOrNull { it.id == order.toInt() }?.let { data ->
                        noticeData?.add(data)
                    }
                }
            }
        } catch (ex: Exception) {
            noticeData?.clear()
            noticeData?.addAll(noticeList)
        }
    }

    /**
     * Posted to the main looper because the sendTodayNoShow callbacks run on an IO thread, and
     * dismiss and view updates need the main thread.
     */
    internal fun processNotice(notice: NoticeData) {
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                // appCbgtYn is checked again here, so every path that advances past a notice
                // enforces it.
                if(ynToBoolean(notice.appCbgtYn).not()) {
                    killApp(false)
                    return
                }

                val nextNotice = getNoticeNext()
                Timber.i("[NOTICE] notice id : id=${notice.id}")

                if (nextNotice == null) {
                    dismiss()
                    dlgArgs.onDone?.invoke()
                } else {
                    navigate(nextNotice)
                }
            }
        })
    }

    /**
     * success and failed are called on a Dispatchers.IO thread. A missing account is sent as an
     * empty string. Only data == true counts as saved.
     */
    private fun sendTodayNoShow(noticeId: Int, success: () -> Unit, failed: () -> Unit) {
        val userAccount = KolonCore.getUserAccount()

        CoroutineScope(Dispatchers.IO).launch {
            CommonService.service().noticeTodayNoShow(CommonRequest("saveNoticeTodayHide", NoticeTodayNoShowRequest(userAccount
                ?:"", noticeId)))
                .awaitResult().handleResult(onError = {
                    Timber.w("[NOTICE] error code2=$it")
                    failed()
                }, onSuccess = {
                    if(it.data == true) {
                        Timber.i("[NOTICE] save success!($noticeId)")
                        success()
                    } else {
                        Timber.w("[NOTICE] error code1=$it")
                        failed()
                    }
                })
        }
    }

    private fun isUrlNotice(notice: NoticeData?): Boolean {
        return notice?.appNtcGbCd == NoticeType.NOTICE_SATISFACTION.type ||
                notice?.appNtcGbCd == NoticeType.NOTICE_URL.type
    }

    /**
     * In the FCM branch the ternaries always pick the normal bar and hide the URL bar.
     */
    private fun updateWidget(notice: NoticeData?, isPopup: Boolean, isUrl: Boolean) {
        if (dlgArgs.checkType == TYPE_FCM) {
            tvActionFull.text = requireContext().getString(R.string.dialog_ok)
            tvNotAgainFull.visibility = View.GONE
            vgFullBarNormal.visibility = if (dlgArgs.checkType == TYPE_FCM) View.VISIBLE else View.GONE
            vgFullBarUrl.visibility = if (dlgArgs.checkType != TYPE_FCM) View.VISIBLE else View.GONE
        } else {
            val cancelEnable = ynToBoolean(notice?.recnfrmYn)

            if (isPopup) {
                vgNotAgainPopup.visibility = if (cancelEnable) View.VISIBLE else View.GONE
                verticalLinePopup.visibility = if (cancelEnable) View.VISIBLE else View.GONE
            } else {
                tvActionFull.text = requireContext().getString(R.string.dialog_close)

                // Full, Url 상태에 따라서 UI 가 변경 되어야 함
                tvNotAgainFull.visibility = if (cancelEnable) View.VISIBLE else View.GONE
                // INVISIBLE, unlike GONE, keeps the checkbox's space in the URL bar.
                tvNotAgainFullUrl.visibility = if (cancelEnable) View.VISIBLE else View.INVISIBLE

                vgFullBarUrl.visibility = if (isUrl) View.VISIBLE else View.GONE
                vgFullBarNormal.visibility = if (isUrl) View.GONE else View.VISIBLE
                tvFullBarVLine.visibility = if (isUrl) View.VISIBLE else View.GONE

                if(isUrl) {
                    (tvActionFullUrl.layoutParams).apply {
                        // For example, at density 2.625 this is 120 × 2.625 = 315 px.
                        width = dpToPx(120)
                        tvActionFullUrl.gravity = Gravity.CENTER_VERTICAL or Gravity.END
                        tvActionFullUrl.layoutParams = this
                    }
                }
            }
        }

        // INVISIBLE keeps the hidden container laid out, so switching between popup and
        // full-screen notices does not re-measure it.
        vgFull.visibility = if (isPopup) View.INVISIBLE else View.VISIBLE
        vgPopup.visibility = if (isPopup) View.VISIBLE else View.INVISIBLE
    }

    private fun ynToBoolean(yn: String?) : Boolean {
        // Case-insensitive, so "Y" and "y" both match. Null and any other value give false.
        return yn?.lowercase() == "y"
    }

    fun dpToPx(dp: Int): Int {
        // Truncates toward zero. For example, 120 dp at density 2.625 gives 315 px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    fun navigate(notice: NoticeData?) {
        val isUrl: Boolean
        val url: String
        val isPopup: Boolean

        // FCM has no notice list, so the URL comes from the dialog args and is shown in the
        // full-screen WebView as a URL page.
        if (dlgArgs.checkType == TYPE_FCM) {     // 킬 타입
            isUrl = true
            url = dlgArgs.url ?: ""
            isPopup = false
        } else {
            isUrl = isUrlNotice(notice)
            url = if (isUrl)
                notice?.ntcLnkAddr ?: ""
            else
                notice?.ntcDscr ?: ""
            isPopup = notice?.ntcTmpltCd == NOTICE_TYPE_POPUP
        }

        // Clears the checkbox so a choice made on the previous notice does not carry over to this
        // one.
        if (isPopupNotice(notice)) {
            if (tvNotAgainPopup.isSelected) {
                tvNotAgainPopup.isSelected = false
            }
        }

        if (isUrlNotice(notice)) {
            if (tvNotAgainFullUrl.isSelected) {
                tvNotAgainFullUrl.isSelected = false
            }
        }

        // The popup and full-screen layouts each own a WebView, and the template code picks which
        // one loads the page.
        NoticeJSInterface.setupWebView(requireContext(), if(isPopup) webViewPopup else webViewFull, url, isUrl, {
            dismiss()
            // The page's own cancel closes the dialog, so the caller goes on as after the last notice.
            dlgArgs.onDone?.invoke()
        })

        // Widget visibility changes after a 100 ms delay, once the WebView setup call has
        // returned.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                updateWidget(notice, isPopup, isUrl)
            }
        }, 100)
    }

    // UI

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // onCreate runs after show() has set isCancelable to false, so this value is the one that
        // remains. The back key is still swallowed in onStart.
        isCancelable = true

        var list: MutableList<NoticeData>? = mutableListOf()

        when (dlgArgs.checkType) {
            TYPE_FCM -> {
                // A null noticeData makes getNoticeNext return null, and navigate then falls back
                // to dlgArgs.url.
                noticeData = null
                list = null
            }
            // The order of concatenation here is only a base. For every type but Azure,
            // orderNoticeData rebuilds the list from noticeOrder.
            TYPE_BEFORE_LOGIN -> {
                dlgArgs.noticeData?.noticeError?.let {
                    list?.addAll(it)
                }

                dlgArgs.noticeData?.noticeWorking?.let {
                    list?.addAll(it)
                }
            }
            TYPE_AFTER_LOGIN -> {
                dlgArgs.noticeData?.noticeSurvey?.let {
                    list?.addAll(it)
                }

                dlgArgs.noticeData?.noticeFullScreen?.let {
                    list?.addAll(it)
                }

                dlgArgs.noticeData?.noticePopup?.let {
                    list?.addAll(it)
                }

                dlgArgs.noticeData?.noticeUrl?.let {
                    list?.addAll(it)
                }
            }
            TYPE_AZURE -> {
                dlgArgs.noticeData?.noticeAzure?.let {
                    list?.addAll(it)
                }
            }
        }

        // The list is null only for FCM, which therefore skips ordering.
        list?.let {
            orderNoticeData(it.filter { n -> n.relyAppPackageNm.isNullOrEmpty() || !isAppInstalled(requireContext(), n.relyAppPackageNm!!) })
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).also { dlg ->
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dlg.window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_fragment_notice_webview, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // keyboardVisibilityUtils is assigned in initWidget, from onViewCreated. It must be set
        // before this runs, or lateinit throws.
        keyboardVisibilityUtils.detachKeyboardListeners()
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.let {
                it.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // Back is consumed so the dialog can only be left through its buttons.
            setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Timber.i("[NOTICE] skip back key....")
                    return@OnKeyListener true
                }
                false
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget(view)
        // Widgets must be bound before the first notice is shown, because navigate touches them.
        navigate(getNoticeNext())
    }

    fun updateStatusBarColor(colorId: Int) {
        // Status Bar 설정을 위한 Flag 설정
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Status Bar 색상 설정
        dialog?.window?.statusBarColor = ContextCompat.getColor(requireContext(), colorId)
    }

    fun updateStatusBarColor(color: String) {
        // Status Bar 설정을 위한 Flag 설정
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Status Bar 색상 설정
        dialog?.window?.statusBarColor = Color.parseColor(color)
    }
}
