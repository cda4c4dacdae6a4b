/*
 * Loads the user's referral points and charge vouchers through a remote call on an IO thread, then
 * shows them on the main thread. onCreateFragmentView applies digit fonts, attaches the adapter to
 * the recycler and then starts the fetch, so the adapter exists before results arrive. The call's
 * JSONObject is stored in the field `referrals` and read back in onComplete, where the "result"
 * object supplies the point total and, parsed again with Gson, the voucher list. The
 * subscription's Disposable is kept and disposed in onDestroyView, so no result is delivered once
 * the view is torn down.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.ReferralRecyclerAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.restService.ReferralAPI;
import com.pelrolio.personalaccounting.database.model.ChargeVouchers;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.chargeVoucher;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import java.util.List;

import org.json.JSONObject;

import io.reactivex.CompletableObserver;
import io.reactivex.Completable;
import com.google.gson.Gson;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

public final class Fragment_RateList extends Fragment_GeneralBase implements BaseRecyclerViewAdapter.RecyclerViewEventListener {
    private static final String TAG = "Fragment_RateList";
    private ReferralRecyclerAdapter mAdapter;
    public static final Companion Companion = new Companion();
    private JSONObject referrals;
    private Disposable mDisposable;

    @Override
    public int getInflateLayout() {
        return R.layout.fragment__rate_list;
    }

    @Override
    public void onCreateFragmentView() {
        initComponent();
        initAdapter();
        fetchData();


    }


    private void fetchData() {

        // Completable carries no value, so the response travels to onComplete through the
        // `referrals` field. Any exception from the call is delivered to onError instead.
        Completable.fromCallable(() -> referrals = ReferralAPI.getCountReferrals(GlobalParams.getCloudSessionId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {

                        try {
                            JSONObject referrals;
                            referrals = Fragment_RateList.this.referrals;


                            // The response must have a "result" object with an int
                            // "referralsPoints" and the voucher list. A missing key throws a
                            // JSONException, which is reported through onError.
                            if (Fragment_RateList.this.getView() == null) {
                                // Returning here skips every view update when the fragment's view
                                // is already gone by the time the response arrives.
                                return;
                            }
                            JSONObject countResult = referrals.getJSONObject("result");
                            int referralsPoint = countResult.getInt("referralsPoints");

                            // Gson parses the same "result" object that held referralsPoints, so
                            // ChargeVouchers is filled from fields of that one object.
                            String reString = countResult.toString();
                            ChargeVouchers voucher = fromJson(reString);
                            List<chargeVoucher> chargeVouchers = voucher.getChargeVouchers();
                            Log.d(TAG, "onComplete: " + (chargeVouchers != null ? Integer.valueOf(chargeVouchers.size()) : null));
                            List<chargeVoucher> chargeVouchers2 = voucher.getChargeVouchers();
                            // Only a non-null empty list shows the empty text. A null list takes
                            // the else branch, as a non-empty one does.
                            if (chargeVouchers2 != null && chargeVouchers2.isEmpty()) {
                                Fragment_RateList.this.getView().findViewById(R.id.txtEmpty).setVisibility(View.VISIBLE);
                                Fragment_RateList.this.getView().findViewById(R.id.rcvData).setVisibility(View.GONE);
                            } else {
                                Fragment_RateList.this.getView().findViewById(R.id.txtEmpty).setVisibility(View.GONE);
                                Fragment_RateList.this.getView().findViewById(R.id.rcvData).setVisibility(View.VISIBLE);
                                BaseRecyclerViewAdapter adapter = Fragment_RateList.this.mAdapter;
                                if (adapter != null) {
                                    // addRange appends to whatever the adapter already holds. The
                                    // fetch runs once per onCreateFragmentView.
                                    adapter.addRange(voucher.getChargeVouchers());
                                }
                            }
                            ((AppCompatTextView) Fragment_RateList.this.getView().findViewById(R.id.totalPoints)).setText(String.valueOf(referralsPoint));
                        } catch (Throwable th) {
                            // Checked exceptions such as JSONException are shown as the
                            // generic error.
                            onError(th);
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept so onDestroyView can dispose it.
                        Fragment_RateList.this.mDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure, whether from the network call or from parsing, shows the
                        // same generic error text.
                        SnackBarHelper.showSnackOnUiThread(Fragment_RateList.this.requireActivity(), SnackBarHelper.SnackState.Error, Fragment_RateList.this.getString(R.string.error_description));
                    }

                    // rethrows checked exceptions unchanged, without wrapping them
                    private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                });

    }

    /**
     * Gson maps JSON fields onto ChargeVouchers by name, and JSON fields with no match are
     * ignored.
     */
    private ChargeVouchers fromJson(String json) {
        Object fromJson = new Gson().fromJson(json, ChargeVouchers.class);
        return (ChargeVouchers) fromJson;
    }

    private void initAdapter() {
        // getView() must already exist, so this runs only from onCreateFragmentView. Setup is
        // skipped when the recycler already has an adapter.
        if (((RecyclerView) getView().findViewById(R.id.rcvData)) != null && ((RecyclerView) getView().findViewById(R.id.rcvData)).getAdapter() == null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            ((RecyclerView) getView().findViewById(R.id.rcvData)).setLayoutManager(mLayoutManager);
            ((RecyclerView) getView().findViewById(R.id.rcvData)).setClickable(true);
            // An existing adapter instance is reused, so a recreated view gets the same adapter
            // and its items.
            if (this.mAdapter == null) {
                this.mAdapter = new ReferralRecyclerAdapter(getContext(), this);
            }
            ((RecyclerView) getView().findViewById(R.id.rcvData)).setAdapter(this.mAdapter);
        }
    }

    private void initComponent() {
        FontHelper.setViewDigitTypeFace(this.mView);
    }


    @Override
    public GeneralActionBar getActionBar() {
        return new GeneralActionBar(getString(R.string.title_actionbar_referral),null,true);
    }

    @Override
    public void onDestroyView() {
        // The Disposable is null if the fetch never subscribed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * This list reacts to no item events, so every adapter callback is empty.
     */
    @Override
    public void onItemSelectionChanged(int id, boolean state) {
    }

    @Override
    public void onContextMenuTapped(int type, int id) {
    }

    @Override
    public void onDataChanged(int eventType, int size) {
    }

    @Override
    public void onSelectionModeChanged(boolean selectionModeEnabled) {
    }

    @Override
    public void onViewTapped(int type, int position) {
    }

    public static final  class Companion {
        private Companion() {
        }
    }
}
