/*
 * A clickable span for a mentioned user. Clicking passes the id and name to the model's router,
 * and drawing either underlines the text or gives it the mention color.
 */
package com.syrefen.chats.ui.chat.messages

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.syrefen.chats.ChatColors

internal class MentionClickSpan(
	private val userId: Long,
	private val model: ChatMessagesModel,
	private val name: String,
	private val underline: Boolean
) : ClickableSpan() {

	// A zero id has no profile to open
	override fun onClick(widget: View) {
		if (userId != 0L) with(model) { router.onMessageAdded(userId, name) }
	}

	override fun updateDrawState(drawState: TextPaint) {
		super.updateDrawState(drawState)
		// Underlined mentions keep the link color the base span set, and only non-underlined
		// mentions get the mention color.
		if (underline) drawState.isUnderlineText = true
		else {
			// This has to be cleared here because the base span turns underlining on.
			drawState.isUnderlineText = false
			drawState.color = ContextCompat.getColor(model.context, ChatColors.mention)
		}
	}
}
