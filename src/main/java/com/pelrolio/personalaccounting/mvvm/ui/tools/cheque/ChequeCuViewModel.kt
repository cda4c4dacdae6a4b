/*
 * Supplies the active wallet to the cheque screen as LiveData. The class is its own factory:
 * create returns a new instance whatever class is requested.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.cheque

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pelrolio.personalaccounting.application.GlobalParams
import com.pelrolio.personalaccounting.database.model.Wallet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChequeCuViewModel : ViewModel(), ViewModelProvider.Factory {
    private var activeWallet: MutableLiveData<Wallet> = MutableLiveData()

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChequeCuViewModel() as T
    }

    fun getActiveWallet(): LiveData<Wallet> {
        // The value is set later on the main dispatcher, so observers see it after the coroutine
        // runs; each call refreshes it.
        viewModelScope.launch(Dispatchers.Main) {
            activeWallet.value = GlobalParams.getActiveWallet()
        }
        return activeWallet
    }
}
