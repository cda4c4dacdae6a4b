/*
 * Hosts the navigation graph of the new monthly budget flow and gives its screens one shared view
 * model, scoped to this activity. The date range arrives as intent extras in milliseconds, is kept
 * in two calendars, and is handed to the view model when the components are set up. The values
 * handed over are whatever the calendars hold at that moment, so they match the extras only if
 * initBundleData has already run. The toolbar's left button closes the flow, and going back brings
 * the accept button back into view.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pelrolio.personalaccounting.R
import com.pelrolio.personalaccounting.database.model.Budget
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Base
import persian.calendar.PersianCalendar

class NewMonthlyBudgetActivity : ActivityCU_Base<Budget>() {

    private lateinit var navController: NavController
    private lateinit var viewModel: SharedNewMonthlyBudgetViewModel
    /**
     * Set from KEY_FROM_DATE when that extra is present; otherwise it keeps the time its
     * constructor gave it.
     */
    private val startDate = PersianCalendar()
    /**
     * Set from KEY_TO_DATE in the same way as startDate.
     */
    private val endDate = PersianCalendar()


    private fun initNavigation() {
        // The nav host is declared in the activity layout, so this lookup only works after that
        // layout has been set.
        val navhostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_new_monthly_budget) as NavHostFragment
        navController = navhostFragment.navController
    }

    private fun initViewModel() {
        // Scoping the provider to the activity lets fragments that ask for the same class through
        // their activity get this same instance.
        viewModel = ViewModelProviders.of(this)[SharedNewMonthlyBudgetViewModel::class.java]
    }

    override fun doneActivity() {
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.title_activity_cu_new_monthly_budget)
    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_new_monthly_budget
    }

    override fun hideKeyboard(activity: Activity?) {
    }


    override fun initDataBinding() {}


    override fun initEntity() {}

    override fun initComponents() {
        super.initComponents()
        initViewModel()
        // The view model only keeps these two millisecond values, and saveBudgetPlanning writes
        // them into every budget it creates.
        viewModel.setStarAndEndDate(startDate.timeInMillis, endDate.timeInMillis)
        initNavigation()
    }


    override fun initBundleData() {
        super.initBundleData()
        val bundle: Bundle? = intent.extras
        // A missing bundle or a missing key leaves the matching calendar unchanged.
        if (bundle != null) {
            if (bundle.containsKey(KEY_FROM_DATE)) {
                startDate.timeInMillis = bundle.getLong(KEY_FROM_DATE)
            }
            if (bundle.containsKey(KEY_TO_DATE)) {
                endDate.timeInMillis = bundle.getLong(KEY_TO_DATE)
            }
        }
    }

    override fun loadComponentsValues() {
    }

    override fun validateActivity(): Boolean {
        TODO("Not yet implemented")
    }

    companion object {
        const val KEY_FROM_DATE = "keyFromDate"
        const val KEY_TO_DATE = "keyToDate"
    }

    override fun onClick(v: View?) {
        // Compares views by identity, so only the toolbar's left button closes the activity.
        if (v == findViewById<ImageButton>(R.id.btnLeftTool))
            finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // isOrWillBeHidden is true both when the button is hidden and while a hide animation is
        // running, so a half-hidden button is shown again too.
        if (findViewById<FloatingActionButton>(R.id.btnFabAccept)!!.isOrWillBeHidden())
            findViewById<FloatingActionButton>(R.id.btnFabAccept)!!.show()
    }
}
