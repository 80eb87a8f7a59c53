/*
 * Shows an AMap map and has the presenter reload its room list when the refresh icon is tapped or
 * the camera settles. initView takes the map from the layout's map view, hands it to the presenter
 * for setup and starts a permission check through RxPermissions. allowPermission passes the same
 * map to the presenter again. The other overrides forward the fragment's lifecycle and saved state
 * to the map view, which AMap's map view needs in order to create, resume, pause, save and release
 * its map.
 */
package com.solriza.eartheye.view.fragment

import android.os.Bundle
import android.view.View

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.solriza.eartheye.R
import com.solriza.eartheye.contract.EarthEyeContract
import com.solriza.eartheye.mvp.fragment.BaseMvpFragment
import com.solriza.eartheye.presenter.EarthEyePresenter
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_earth_eye.*

class EarthEyeFragment : BaseMvpFragment<EarthEyeContract.IPresenter>(), EarthEyeContract.IView {
    companion object {
        fun newInstance() = EarthEyeFragment()
    }

    override fun registerPresenter(): Class<out EarthEyeContract.IPresenter> = EarthEyePresenter::class.java

    // Assigned only in initView, so reading it before that throws
    // UninitializedPropertyAccessException.
    private lateinit var mAMap: AMap

    override fun allowPermission() {
        presenter.setAMap(mAMap)
    }

    override fun getLayoutId(): Int = R.layout.fragment_earth_eye

    override fun initView() {
        mAMap = view_map.map

        presenter.initAmap(mAMap)
        presenter.checkPermission(RxPermissions(this))

        iv_refresh.setOnClickListener {
            presenter.getRoomList()
        }

        // Only the finish callback reloads, so a drag or zoom sends one room request when the
        // camera stops rather than one per frame of movement.
        mAMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener{
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                presenter.getRoomList()
            }
            override fun onCameraChange(cameraPosition: CameraPosition?) {}
        })
    }

    override fun initData() {
        presenter.setup()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view_map.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        view_map.onResume()
    }

    override fun onPause() {
        view_map.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map goes with the view that holds it.
        view_map.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view_map.onSaveInstanceState(outState)
    }
}
