/*
 * Presenter contract: attach a view, handle export clicks, then detach.
 */
package com.syrefen.profile.ui.report

internal interface ReportPresenter {

    fun attach(view: ReportView)

    fun onExportClicked()

    fun detach()
}
