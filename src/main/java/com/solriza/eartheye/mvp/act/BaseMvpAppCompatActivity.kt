/*
 * Base activity for the app's MVP screens. onCreate sets the subclass layout, then runs the init,
 * initView and initData hooks in that order, and only then sets up the toolbar, so the hooks see
 * inflated views but no action bar yet. It also implements the toast, activity-launch and dialog
 * calls it overrides.
 */
package com.solriza.eartheye.mvp.act

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.solriza.eartheye.R
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.tool.ToastTool
import com.solriza.eartheye.view.dialog.BaseDialog

/**
 * 基类Activity
 */
abstract class BaseMvpAppCompatActivity<P : IPresenterContract> : MvpAppCompatActivity<P>() {
    /**
     * Layout resource set in onCreate before any hook runs.
     */
    protected abstract fun getLayoutId(): Int
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        init(savedInstanceState)
        initView()
        initData()
        // The toolbar is set up last. The layout must contain a Toolbar with id toolbar, or
        // setupActionBar() fails.
        if (showActionBar()) setupActionBar()
    }

    /**
     * 初始化设置
     */
    protected open fun init(savedInstanceState: Bundle?) {

    }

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

    /**
     * 是否显示标题
     */
    open fun showActionBar(): Boolean = true

    private fun setupActionBar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        val iconId = getNavigationIcon()
        // A value of 0 or less from getNavigationIcon skips the up button and icon, but the
        // toolbar still becomes the action bar.
        if (iconId > 0) {
            actionBar?.setDisplayHomeAsUpEnabled(true)
            toolbar.setNavigationIcon(iconId)
        }
    }

    open fun getNavigationIcon(): Int {
        return R.drawable.ic_back
    }

    /**
     * Home clicks trigger onBackPressed, then the call still falls through to super, whose result
     * is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 显示Toast
     */
    override fun showToast(resId: Int) {
        ToastTool.toast(resId)
    }

    /**
     * 显示Toast
     */
    override fun showToast(text: String) {
        ToastTool.toast(text)
    }

    /**
     * 启动Activity
     */
    override fun goActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, cls)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun goActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    /**
     * 显示Dialog
     */
    override fun showDialog(dialog: BaseDialog) {
        // The dialog is added under this activity's localClassName tag and committed allowing
        // state loss, so showing it after the state is saved does not throw.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(dialog, localClassName)
        transaction.commitAllowingStateLoss()
    }

    /**
     * dp 转 px
     */
    val Float.dp: Float
        get() {
            // Uses the system display metrics, so with density 3.0, 2f.dp is 6f.
            val res = Resources.getSystem()
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, res.displayMetrics)
        }

    /**
     * Both overloads return the view's current text as a String.
     */
    protected open fun viewText(v: AppCompatEditText): String {
        return v.text.toString()
    }

    protected open fun viewText(v: TextView): String {
        return v.text.toString()
    }

    /**
     * Empty click target for subclasses to override.
     */
    open fun click(v: View) {

    }
}
