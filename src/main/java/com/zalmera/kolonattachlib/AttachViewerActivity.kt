/*
 * Shows an attachment in a WebView by loading a viewer page whose URL carries a document key.
 * onCreate reads the file path, name, package name and key from the launching intent, sets up the
 * WebView and title bar, then picks the dev or production base URL from the package name. If the
 * intent carries a key, the viewer page loads at once. Otherwise initNetwork builds a Retrofit
 * client and getAttachFile posts a convert request, then loads the viewer with the key it returns.
 * The progress bar shows while that call is pending.
 */
package com.zalmera.kolonattachlib

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.zalmera.kolonattachlib.databinding.CommonAttachViewerBinding
import com.zalmera.kolonattachlib.network.AttachConvertRequest
import com.zalmera.kolonattachlib.network.AttachConvertResponse
import com.zalmera.kolonattachlib.network.ServerInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AttachViewerActivity : AppCompatActivity() {

    private lateinit var binding : CommonAttachViewerBinding
    /**
     * Stays null until initNetwork builds it, and getAttachFile dereferences it with !!, so
     * getAttachFile must only run after initNetwork.
     */
    private var mRetrofit: Retrofit? = null

    /**
     * The four strings stay empty when the intent lacks the matching extra; an empty fileKey sends
     * onCreate down the convert-request path.
     */
    private var filePath = ""
    private var fileName = ""
    private var fileKey = ""
    private var packageNm = ""
    private var isDev = true

    private val fileExtension_HTML = "HTML"
    private val fileExtension_URL = "URL"

    /**
     * Base server URL, set either in initNetwork or in onCreate's key branch; every viewer page
     * URL is built by appending to it.
     */
    private var mUrl = ""

    private fun getAttachFile() {
        showProgress(true)

        mRetrofit!!.create(ServerInterface::class.java)
            .doConverting(
                AttachConvertRequest(
                getFileType(filePath),   // 파일타입
                    filePath,
                "123"
                )
            ).enqueue(object : Callback<AttachConvertResponse> {
                override fun onResponse(
                    call: Call<AttachConvertResponse>,
                    response: Response<AttachConvertResponse>
                ) {
                    showProgress(false)

                    if(response.isSuccessful)
                    {
                        // A null body, a null key or an empty key leaves the WebView unloaded,
                        // with the progress bar already hidden.
                        if(!response.body()?.key.isNullOrEmpty())
                        {
                            // For example, key "abc" loads mUrl +
                            // "viewer/doc.html?contextPath=/SynapDocViewServer&key=abc", the same
                            // page onCreate loads for an intent key.
                            binding.wbAttach.loadUrl(mUrl+"viewer/doc.html?contextPath=/SynapDocViewServer&key=${response.body()?.key}")
                        }

                    }
                }

                override fun onFailure(
                    call: Call<AttachConvertResponse>,
                    t: Throwable
                ) {
                    // A failed call hides the progress bar and shows a short message.
                    showProgress(false)
                    Toast.makeText(this@AttachViewerActivity, "Failed to load the attachment.", Toast.LENGTH_SHORT).show()
                }

            })

    }


    /**
     * Takes the text after the last dot and compares it case-insensitively, so "a/report.HTM"
     * gives HTML and "a/b.pdf" gives URL. With no dot, lastIndexOf returns -1 and the whole path
     * is compared, so "readme" gives URL.
     */
    private fun getFileType( filePath : String) : String
    {
        val index = filePath.lastIndexOf(".")
        val extNm = filePath.substring( index+1, filePath.length)
        // htm, html 확장자는 HTML, 그 외는 URL
        return when(extNm.lowercase())
        {
            "htm", "html" -> fileExtension_HTML
            else ->  fileExtension_URL
        }
    }



    inner class WebViewClientClass : WebViewClient() {
        /**
         * Returning false keeps every navigation inside this WebView instead of handing links to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false    // URL을 WebView 내부에서 로드
        }
    }

    private fun initNetwork(isDev : Boolean)
    {
        // Must be set before the Retrofit builder, which uses it as the base URL.
        mUrl = if(isDev) KolonApi.ATTACH_URL_DEV else KolonApi.ATTACH_URL_PRD

        mRetrofit = Retrofit.Builder()
            .client(ServerInterface.getRequestHeader(isDev)) // 통신 헤더값 설정
            .baseUrl(mUrl) // BaseURL 설정
            .addConverterFactory(GsonConverterFactory.create()) // GSON 변환 설정
            .build()

        getAttachFile()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initialize() {

        binding.tvTitle.text = fileName

        // Together with useWideViewPort and loadWithOverviewMode below, this starts the page
        // zoomed out to fit the screen width.
        binding.wbAttach.setInitialScale(1)
        binding.wbAttach.settings.javaScriptEnabled = true


        binding.wbAttach.webViewClient = WebViewClientClass()
        binding.wbAttach.settings.setSupportZoom(true)
        binding.wbAttach.settings.builtInZoomControls = true//화면 확대/축소 여부
        binding.wbAttach.settings.domStorageEnabled = true
        binding.wbAttach.settings.databaseEnabled = true
        binding.wbAttach.settings.loadsImagesAutomatically = true // 웹뷰 이미지 리소스 가져올지 여부
        binding.wbAttach.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL // 웹페이지 layout 구성 정책
        binding.wbAttach.settings.useWideViewPort = true //wide viewport 지원 여부
        binding.wbAttach.settings.loadWithOverviewMode = true

        // The left icon closes the viewer.
        binding.ivLeft.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_attach_viewer)

        binding = DataBindingUtil.setContentView(this, R.layout.common_attach_viewer)

        // Lets layout bindings observe LiveData against this activity's lifecycle.
        binding.lifecycleOwner = this

        intent.getStringExtra("filePath")?.let {
            filePath = it
        }

        intent.getStringExtra("fileName")?.let {
            fileName = it
        }

        intent.getStringExtra("packageName")?.let {
            packageNm = it
        }

        intent.getStringExtra("fileKey")?.let {
            fileKey = it
        }



        initialize()

        // Computed after initialize but before either load path, since both choose the dev or
        // production URL from it.
        isDev = KolonApi.isDevApp(packageNm)

        if(fileKey.isEmpty())
            initNetwork(isDev)
        else
        {
            mUrl = if(isDev) KolonApi.ATTACH_URL_DEV else KolonApi.ATTACH_URL_PRD
            binding.wbAttach.loadUrl(mUrl+"viewer/doc.html?contextPath=/SynapDocViewServer&key=${fileKey}")
        }
    }

    fun showProgress( isShow : Boolean)
    {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        binding.pbLoading.visibility = if(isShow) View.VISIBLE else View.GONE
    }
}
