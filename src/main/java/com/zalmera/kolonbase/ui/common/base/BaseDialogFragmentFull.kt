/*
 * Base for data-bound dialog fragments that always run full screen, with the status bar tinted to
 * primaryColor. setFullScreen gives the window a transparent background, MATCH_PARENT size,
 * immersive layout flags and no dimming, and logs the system navigation bar and status bar
 * heights; it runs when the dialog is built and again in onStart. onViewCreated saves the
 * activity's system UI visibility before tinting the status bar, and onDestroy restores the saved
 * value when the fragment goes away. Subclasses supply layoutId, initialize and observer.
 */
package com.zalmera.kolonbase.ui.common.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment

import com.zalmera.kolonbase.ui.common.extension.getActivitySystemUiVisibility
import com.zalmera.kolonbase.ui.common.extension.setActivitySystemUiVisibility
import com.zalmera.kolonbase.ui.common.extension.setStatusBarColor

import timber.log.Timber

/**
 * 전용 다이어로그 기반 공통 BaseFragment
 * 전체 스크린 활성 가능
 *
 */
abstract class BaseDialogFragmentFull<T: ViewDataBinding>(val layoutId: Int, val primaryColor : Int) : DialogFragment() {

    lateinit var binding: T
    /**
     * Null until onViewCreated runs; onDestroy restores it only if it was captured.
     */
    private var previousSystemUiVisibility: Int? = null
    private val statusBarColorRes: Int = primaryColor

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setFullScreen(this)
        }
        return dialog
    }

    private fun setFullScreen(dialog: Dialog) {
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(MATCH_PARENT, MATCH_PARENT)
            // Lays the content out behind the status bar and hides the bar; sticky immersive mode
            // lets the bars reappear only briefly after a swipe.
            it.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            // getIdentifier returns 0 when the framework has no such dimen, so the height is read
            // only for a positive id.
            val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                val height: Int = resources.getDimensionPixelSize(resourceId)
                Timber.i("#### NAVIGATION BAR: height=$height")
            }

            val resourceId2: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId2 > 0) {
                val height: Int = resources.getDimensionPixelSize(resourceId2)
                Timber.i("#### TITLE BAR: height=$height")
            }
        }
    }

    private fun setupStatusBarColor() {
        // Captured before the status bar color is set, so onDestroy can put back the visibility
        // flags the activity had beforehand.
        previousSystemUiVisibility = getActivitySystemUiVisibility()
        setStatusBarColor(statusBarColorRes)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false) as T
        return binding.root
    }
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Applied again each time the dialog starts.
        setFullScreen(dialog!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupStatusBarColor()
        binding.lifecycleOwner = this
        initialize()
        observer()
    }

    override fun onDestroy() {
        previousSystemUiVisibility?.let {
            setActivitySystemUiVisibility(it)
        }
        super.onDestroy()
    }

    abstract fun initialize()
    abstract fun observer()

    /**
     * dis/enable view and progress bar
     *
     * @param visible
     */
    fun displayProgress(visible: Boolean) {
        (requireActivity() as? BaseActivity)?.showProgress(visible)
    }

}
