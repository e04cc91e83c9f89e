/*
 * Sets the guideline's title and its flow key; clickAgree hands over to onClickAgree.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

/**
 * The guideline shown before the document photos.
 */
class DocumentGuidelinePresenter(documentTypeRepository: DocumentTypeRepository) :
    BaseGuidelinePresenter(documentTypeRepository) {

    /**
     * Read once when the presenter is built, so a later dictionary change does not reach an
     * existing presenter.
     */
    override var titleScreen: String = Localization.dictionary.guidelines_document_header
    override var flowScreen: String? = Screens.DocumentGuideline.screenKey

    override fun clickAgree() = onClickAgree()
}
