/*
 * Loads the active wallet's cheques whose receivable date lies between a start and an end date. It
 * groups them under date headers, newest first, and publishes the flattened list through LiveData
 * wrapped in a Resource. The same pass records one PinnedDate per cheque, and getPinedColors later
 * folds these into per-day color codes for a Persian month. setStartAndEndDate has to run before
 * createChequeList for the range to apply. getPinedColors sees only what createChequeList last
 * stored.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.cheque

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.fourmob.datetimepicker.date.PinnedDate
import com.pelrolio.personalaccounting.application.GlobalParams
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO
import com.pelrolio.personalaccounting.database.DAO.ChequeDateViewDAO
import com.pelrolio.personalaccounting.database.helper.FilterGroup
import com.pelrolio.personalaccounting.database.model.Cheque
import com.pelrolio.personalaccounting.database.model.ChequeViewByDateMaster
import com.pelrolio.personalaccounting.mvvm.utils.Resource

import java.util.Collections

import kotlinx.coroutines.launch

import persian.calendar.PersianCalendar

class ChequeMainViewModel : ViewModel(), ViewModelProvider.Factory {

    /**
     * Each createChequeList run sets loading, then success, empty or error; getChequeList exposes
     * it read-only.
     */
    private val chequeListLiveData = MutableLiveData<Resource<List<Any>>>()
    /**
     * Filled only by createChequeList, cleared when each load starts, and read by getPinedColors.
     */
    private val pinedDates = ArrayList<PinnedDate>()
    /**
     * Flattened rows: the start date first, then each date header followed by its cheques.
     */
    private val listResult = ArrayList<Any>()

    private var startDate: PersianCalendar = PersianCalendar()
    private var endDate: PersianCalendar = PersianCalendar()

    /**
     * Ignores modelClass and always returns a fresh ChequeMainViewModel, so this factory serves
     * only this class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChequeMainViewModel() as T
    }

    fun createChequeList() {
        viewModelScope.launch {
            // Both collections are reset before the loading state goes out, so rows or pins from
            // an earlier load never mix into this one.
            listResult.clear()
            pinedDates.clear()
            chequeListLiveData.value = Resource.loading(null)
            try {
                // The date-view query and the cheque query share one SQL string, so headers and
                // cheques cover the same date range and wallet.
                val filter = FilterGroup()
                filter.add(
                    "ReceivableGeDate",
                    ">=",
                    startDate.timeInMillis
                )
                filter.add(
                    "ReceivableGeDate",
                    "<=",
                    endDate.timeInMillis
                )
                filter.add(
                    "WalletId",
                    "=",
                    GlobalParams.getActiveWallet().walletId
                )
                val filterSql: String = filter.filterString

                val chequeDateRec = ChequeDateViewDAO.selectDateView(filterSql, false, false)
                val chequeRecords = ChequeDAO.selectAll(filterSql)

                // Orders the date headers by geDate in descending order, newest first; cheques are
                // then matched to each header in that order.
                Collections.sort(chequeDateRec
                ) { o1: ChequeViewByDateMaster, o2: ChequeViewByDateMaster -> o2.geDate.compareTo(o1.geDate) }

                // The start date is always the first row, ahead of every date group.
                listResult.add(startDate)
                for (i in chequeDateRec.indices) {
                    val date = chequeDateRec[i]
                    listResult.add(date)
                    val dayList = ArrayList<Cheque>()
                    for (j in chequeRecords.indices) {
                        val cheque = chequeRecords[j]
                        // Pins are collected only on the first header's pass, while chequeRecords
                        // is still complete, so each cheque gets exactly one PinnedDate; with no
                        // date headers none are added. Status 2 or 4 maps to colorType 3, status 1
                        // to 2, any other status to 1.
                        if (i == 0) pinedDates.add(
                            when (cheque.chequeStatus) {
                                2L, 4L -> { PinnedDate(3, cheque.receivableGeDate) }
                                1L -> { PinnedDate(2, cheque.receivableGeDate) }
                                else -> { PinnedDate(1, cheque.receivableGeDate) }
                            }
                        )
                        // A cheque joins the header whose faDate equals its receivableFaDate.
                        if (cheque.receivableFaDate == date.faDate) {
                            dayList.add(cheque)
                        }
                    }
                    listResult.addAll(dayList)
                    // Matched cheques are removed so later headers scan fewer records; this is why
                    // pins must be gathered before the first removal.
                    chequeRecords.removeAll(dayList)
                }

                // A size of 1 means only the start-date row was added and no date header matched,
                // so the result is empty.
                chequeListLiveData.value = if (listResult.size > 1 && listResult.isNullOrEmpty().not()) {
                    Resource.success(listResult)

                } else {
                    Resource.empty(null)

                }
            } catch (exp: Exception) {
                // Any exception from the filter, the queries or the grouping becomes an error
                // Resource carrying exp.toString() and no data.
                chequeListLiveData.value = Resource.error(exp.toString(), null)
            }
        }

    }

    fun getChequeList(): LiveData<Resource<List<Any>>> = chequeListLiveData

    /**
     * Builds a map from day of month to a three-character code. Each position holds an item.colorType
     * digit, and '9' marks an empty slot. For example, on one day with values 3, 2, 1 arriving in
     * order: "993", then "293", then "213".
     */
    fun getPinedColors(year: Int, month: Int): Map<Int, String> {
        val dateMaps = HashMap<Int, String>()
        val tempDate = PersianCalendar().setPersianDate(year, month, 1)
        // Only pins in the requested Persian year and month count, and each one updates the
        // three-slot code of its day.
        for (item: PinnedDate in pinedDates) {
            var pinedColor = "999"
            val date = PersianCalendar()
            date.timeInMillis = item.date.toLong()
            if (date.persianMonth == month && date.persianYear == year) {
                if (dateMaps[date.persianDay] != null) {
                    val tmpPinedColor: String? = dateMaps[date.persianDay]
                    // A code starting with '9' still has a free first slot; for example, "993"
                    // with colorType 2 reaches the branch that prepends it, giving "293".
                    pinedColor = if (tmpPinedColor!!.startsWith("9")) {
                        if ("" + tmpPinedColor[1] != "9") {
                            if ("" + tmpPinedColor[2] == "9") {
                                tmpPinedColor[0].toString() + "" + tmpPinedColor[1] + "" + item.colorType
                            } else {
                                item.colorType.toString() + tmpPinedColor[1] + "" + tmpPinedColor[2] + ""
                            }
                        } else {
                            if ("" + tmpPinedColor[2] != "9") {
                                if ("" + tmpPinedColor[0] != "9") {
                                    tmpPinedColor[0].toString() + "" + item.colorType + tmpPinedColor[2] + ""
                                } else {
                                    item.colorType.toString() + tmpPinedColor[1] + "" + tmpPinedColor[2] + ""
                                }
                            } else {
                                pinedColor
                            }
                        }
                    } else {
                        // The first slot is taken, so the middle slot is filled if free, otherwise
                        // the last slot is overwritten; for example, a fourth pin with colorType 2
                        // turns "213" into "212".
                        if ("" + tmpPinedColor[1] == "9") {
                            tmpPinedColor[0].toString() + "" + item.colorType + tmpPinedColor[2] + ""
                        } else {
                            tmpPinedColor[0].toString() + "" + tmpPinedColor[1] + "" + item.colorType
                        }
                    }
                } else {
                    // The first pin of a day fills only the last slot.
                    pinedColor =
                        "" + pinedColor[0] + pinedColor[1] + item.colorType
                }
                dateMaps[date.persianDay] = pinedColor
            }
        }
        return dateMaps
    }

    /**
     * Stores the given instances without copying them, so later changes to them alter the range of
     * the next createChequeList. Without this call, both bounds are the calendars built at
     * construction.
     */
    fun setStartAndEndDate(startDate: PersianCalendar, endDate: PersianCalendar) {
        this.startDate = startDate
        this.endDate = endDate
    }

}
