/*
 * Base presenter that binds a view to a freshly built model, tracks Rx subscriptions, and releases
 * all three in onDestroy. register() must run before onCreate(), mvpView or getModel(), because
 * each dereferences the stored references with !!. It also builds JSON request bodies and opens
 * this app's system settings page.
 */
package com.solriza.eartheye.mvp.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.solriza.eartheye.api.ApiManager
import com.solriza.eartheye.api.ApiService
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.solriza.eartheye.tool.ToastTool

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.json.JSONObject

/**
 * Holds the view and model from register() until onDestroy(); mvpView and getModel() throw
 * outside that window.
 */
abstract class BaseMvpPresenter<V : IViewContract, M : IModelContract> : IBasePresenter<V, M>,
    IPresenterContract {
    private var mMVPView: V? = null
    private var mModel: M? = null

    /**
     * Subclasses use this to issue requests and pass the resulting subscriptions to manageTask so
     * that onDestroy cancels them.
     */
    val apiService: ApiService = ApiManager.provideApiService()
    private val mCompositeDisposable = CompositeDisposable()

    override fun manageTask(task: Disposable) {
        mCompositeDisposable.add(task)
    }

    fun disposeAllTask() {
        // Once disposed, the CompositeDisposable immediately disposes any task added later, so
        // subscriptions made after onDestroy never run.
        mCompositeDisposable.dispose()
    }

    protected fun removeTask(task: Disposable) {
        mCompositeDisposable.remove(task)
    }

    override fun register(mvpView: IViewContract) {
        mMVPView = mvpView as V
        // The class from registerModel() must be non-null and have a public no-argument
        // constructor, because reflection builds the model here.
        mModel = registerModel()!!.newInstance()
    }

    override val mvpView: V
        get() = mMVPView!!

    override fun getModel(): M = mModel!!

    override fun onCreate() {
        mModel!!.onCreate()
    }

    override fun onStart() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {
        if (mMVPView != null) {
            mMVPView = null
        }

        if (mModel != null) {
            mModel!!.onDestroy()
            mModel = null
        }

        disposeAllTask()
    }

    fun getJsonStr(vararg params: Pair<String, Any?>):String{
        val jsonObject = JSONObject()
        params.forEach {
            // A later pair with the same key overwrites an earlier one, and a null value removes
            // the key, so ("token" to "abc", "refuid" to 0) gives {"token":"abc","refuid":0}.
            jsonObject.put(it.first, it.second)
        }
        return jsonObject.toString()
    }

    fun goApplicationListSetting(context: Context?) {
        context ?: return
        val mIntent: Intent = Intent()
        mIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        mIntent.addCategory("android.intent.category.DEFAULT")
        //注意就是"package",不用改成自己的包名
        mIntent.data = Uri.parse("package:" + context.packageName)
        mIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        )
        // startActivity would throw if no settings activity matched, so the user gets a toast
        // instead.
        if (mIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(mIntent)
        } else {
            ToastTool.toast("请到设置里面打开权限")
        }
    }
}
