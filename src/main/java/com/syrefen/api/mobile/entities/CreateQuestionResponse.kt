/*
 * Response that holds only the status of a newly created question, which is null when absent.
 */
package com.syrefen.api.mobile.entities

class CreateQuestionResponse {

    val status: Questions.Status? = null

}
