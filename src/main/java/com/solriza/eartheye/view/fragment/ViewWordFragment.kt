/*
 * Hosts a tabbed pager whose pages come from ViewWordAdapter, and binds the tab strip to the
 * pager.
 */
package com.solriza.eartheye.view.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solriza.eartheye.R
import com.solriza.eartheye.view.pagerAdapter.ViewWordAdapter
import kotlinx.android.synthetic.main.fragment_view_word.*

class ViewWordFragment : Fragment() {
    companion object {
        fun newInstance() = ViewWordFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_view_word, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild them.
        vp_view_word.offscreenPageLimit = 3
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // host activity.
        vp_view_word.adapter = ViewWordAdapter(childFragmentManager)
        styleChoice_tab.setViewPager(vp_view_word)
    }
}
