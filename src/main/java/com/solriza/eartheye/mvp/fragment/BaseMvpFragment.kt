/*
 * Base fragment that owns a presenter, forwards its own lifecycle to it and carries out the view
 * contract's toast, navigation and dialog calls. The presenter is created in onCreate and
 * registered before its onCreate runs. On the way up, each presenter call follows the super call.
 * On the way down, it comes before it. The layout comes from getLayoutId(), and initView() then
 * initData() run once the activity exists.
 */
package com.solriza.eartheye.mvp.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.solriza.eartheye.mvp.view.IBaseView
import com.solriza.eartheye.tool.ToastTool
import com.solriza.eartheye.view.dialog.BaseDialog

/**
 * 基类Fragment
 */
abstract class BaseMvpFragment<P : IPresenterContract> : Fragment(), IBaseView<P>, IViewContract {
    private var mPresenter: P? = null

    /**
     * Set in onCreate(), before the view is created.
     */
    val presenter: P
        get() = mPresenter!!

    protected abstract fun getLayoutId(): Int

    /**
     * 创建View
     */
    protected open fun initView() {
    }

    /**
     * 加载数据
     */
    protected open fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance() needs a public no-argument constructor on the presenter class.
        mPresenter = registerPresenter().newInstance()
        presenter.register(this)
        presenter.onCreate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated(), so subclasses have set up their views there first.
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun showToast(text: String) {
        ToastTool.toast(text)
    }

    override fun showToast(resId: Int) {
        ToastTool.toast(resId)
    }

    override fun goActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(requireContext(), cls)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun goActivity(cls: Class<*>) {
        startActivity(Intent(requireContext(), cls))
    }

    override fun showDialog(dialog: BaseDialog) {
        val transaction = childFragmentManager.beginTransaction()
        // The tag is this fragment's class name, not the dialog's, so all dialogs shown from one
        // fragment share a tag.
        transaction.add(dialog, javaClass.simpleName)
        // The dialog is added even after state was saved, where commit() would throw. Such a
        // dialog may then not be restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * A fragment has no screen of its own to close, so its activity is finished.
     */
    override fun finish() {
        activity?.finish()
    }
}
