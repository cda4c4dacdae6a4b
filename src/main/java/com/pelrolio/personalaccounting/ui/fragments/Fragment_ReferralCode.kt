/*
 * Shows the user's referral code, referral count and referral points. When the view is created, it
 * wires copy, share and rate-list handlers, then fetches two referral API responses on an IO
 * thread while a spinner replaces the content. On completion the JSON is parsed on the main thread
 * and fills the text views. A network or parsing failure shows an error snackbar instead. The
 * running subscription is kept so onDestroyView can dispose it.
 */
package com.pelrolio.personalaccounting.ui.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.pelrolio.personalaccounting.R
import com.pelrolio.personalaccounting.application.GlobalParams
import com.pelrolio.personalaccounting.application.restService.ReferralAPI
import com.pelrolio.personalaccounting.database.model.GeneralActionBar
import com.pelrolio.personalaccounting.ui.helper.FontHelper
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper

import org.json.JSONException
import org.json.JSONObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.CompletableObserver
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

class Fragment_ReferralCode : Fragment_GeneralBase() {

    /**
     * Assigned on the IO thread in fetchData and read only in onComplete, after both API calls
     * have returned.
     */
    private lateinit var referralObject: JSONObject
    private lateinit var referrals: JSONObject
    /**
     * The subscription of the running fetch, disposed in onDestroyView.
     */
    private var disposable: Disposable? = null
    private fun fetchData() {
        // Hides the content and shows the spinner until onComplete reveals the filled views.
        requireView().findViewById<LinearLayoutCompat>(R.id.parent)!!.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        // Both requests run one after the other on an IO thread; an exception from either goes to
        // onError instead of onComplete.
        Completable.fromAction {
            referralObject = ReferralAPI.getReferralCode(GlobalParams.getCloudSessionId())
            referrals = ReferralAPI.getCountReferrals(GlobalParams.getCloudSessionId())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                // Only the spinner is hidden here, so the content stays hidden after a failure.
                override fun onError(e: Throwable) {
                    requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility =
                        View.GONE
                    SnackBarHelper.showSnackOnUiThread(
                        requireActivity(),
                        SnackBarHelper.SnackState.Error,
                        getString(R.string.error_description)
                    )
                }

                override fun onComplete() {
                    val referralCode: String
                    val countReferrals: Int
                    val referralsPoint: Int
                    // A missing key or wrong type is routed to onError, and the return keeps the
                    // unassigned values from being used.
                    try {
                        referralCode =
                            referralObject.getJSONObject("result").getJSONObject("user")
                                .getString("referralCode")
                        countReferrals = referrals.getJSONObject("result").getInt("countReferrals")
                        referralsPoint = referrals.getJSONObject("result").getInt("referralsPoints")
                    } catch (e: JSONException) {
                        onError(e)
                        return
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.txtReferralCode)!!.text = referralCode
                    requireView().findViewById<AppCompatTextView>(R.id.txtReferralCount)!!.text =
                        countReferrals.toString() + " نفر "
                    requireView().findViewById<AppCompatTextView>(R.id.txtRate)!!.text =
                        referralsPoint.toString() + ""
                    requireView().findViewById<LinearLayoutCompat>(R.id.parent)!!.visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                }
            })
    }

    private fun initComponent() {
        FontHelper.setViewDigitTypeFace(mView)
        //open fragment rate list
        requireView().findViewById<AppCompatTextView>(R.id.btnShowRate)!!.setOnClickListener {
            mFragmentNavigation.pushFragment(
                Fragment_RateList(),
                null
            )
        }

        // copy referral code in clipboard
        requireView().findViewById<ConstraintLayout>(R.id.clReferralCode)!!.setOnClickListener {
            // The code is read from the text view at click time, so before fetchData finishes this
            // copies whatever the layout shows.
            val clipboard: ClipboardManager =
                activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                "simple text",
                requireView().findViewById<AppCompatTextView>(R.id.txtReferralCode)!!.text
            )
            clipboard.setPrimaryClip(clip)
            Toast.makeText(requireContext(), "copy to clipboard", Toast.LENGTH_LONG).show()
        }
        // Shares the displayed code, prefixed with a fixed text, through the system chooser.
        requireView().findViewById<AppCompatButton>(R.id.btnInviteContact)!!.setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(
                    Intent.EXTRA_TEXT,
                    "کد دعوت به نمونه:" + requireView().findViewById<AppCompatTextView>(R.id.txtReferralCode)!!.text
                )
                type = "text/plain"
            }
            startActivity(Intent.createChooser(sendIntent, "Share To:"))
        }
    }

    override fun getActionBar(): GeneralActionBar {
        return GeneralActionBar(
            getString(R.string.title_actionbar_referral),
            null,
            true
        )
    }

    override fun getInflateLayout(): Int {
        return R.layout.fragment__referral_code
    }

    override fun onCreateFragmentView() {
        // Handlers are wired first, then the fetch starts.
        initComponent()
        fetchData()
    }

    override fun onDestroyView() {
        // Disposing first keeps a pending result from reaching callbacks that call requireView,
        // which throws once the view is gone.
        disposable?.dispose()
        super.onDestroyView()

    }
}
