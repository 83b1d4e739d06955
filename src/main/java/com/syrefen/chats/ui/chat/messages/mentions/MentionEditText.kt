/*
 * Turns '@' input into MentionSpans and keeps those spans whole while the user edits. Each change
 * goes through onTextChanged: updateMentionState opens or closes the query and reports it to the
 * listener, handleTextEdit reverts or repairs edits that touch a span and adds spaces around
 * mentions, and snapshot records the text for the next comparison. The updating flag makes
 * onTextChanged ignore the text changes this class makes itself.
 */
package com.syrefen.chats.ui.chat.messages.mentions

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.syrefen.text.MentionSpan

class MentionEditText(
  ctx: Context,
  attrs: AttributeSet?
): AppCompatEditText(ctx, attrs) {

  enum class MentionViewState {
    OPEN,
    CLOSED
  }

  private var viewState: MentionViewState = MentionViewState.CLOSED
  private var mentionStart = -1
  private var query = ""
  /**
   * True while this class edits the text itself; snapshot and the revert path reset it, so a pass
   * that skips both leaves later edits unhandled.
   */
  private var updating: Boolean = false
  /**
   * Inclusive index ranges of the current MentionSpans, rebuilt from the spans by
   * collectMentionRanges.
   */
  private var mentionRanges: MutableList<IntRange> = mutableListOf()
  private var previousText: Spannable = SpannableString.valueOf("")
  private var mentionSpans: Array<MentionSpan>? = null

  private var onMentionInputListener: ((query: String, state: MentionViewState) -> Unit)? = null
  var mentionsEnabled = true

  fun setOnMentionInputListener(onMentionInputListener: (query: String, state: MentionViewState) -> Unit) {
    this.onMentionInputListener = onMentionInputListener
  }

  /**
   * Replaces from mentionEnd minus the query length through mentionEnd inclusive; e.g. mentionEnd
   * 6 with query "jo" turns indices 4..6 into "John Doe ", spans 4..11 and puts the caret at 13.
   */
  fun insertMention(mention: Mention, mentionEnd: Int) {

    updating = true

    val (span, displaySpannedText) = when (mention) {

      is Mention.User -> MentionSpan.UserSpan(
        attendeeId = mention.attendeeId,
        fullName = mention.fullName
      ) to mention.fullName

      is Mention.All -> MentionSpan.AllSpan().run {
        this to mention.text.drop(1)
      }
    }

    val start = mentionEnd - query.length

    editableText.replace(start, mentionEnd + 1, "$displaySpannedText ")

    editableText.setSpan(span,
      start,
      start + displaySpannedText.length,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    setSelection(start + displaySpannedText.length + 1)

    viewState = MentionViewState.CLOSED

    collectMentionRanges()

    snapshot()
  }

  /**
   * Deletes the character just before start (caret minus 4), then spans from there to one before
   * the caret; selectionStart is read again after the deletion.
   */
  private fun insertPlaceholderSpan() {

    val start = selectionStart - 3 - 1

    val editable = editableText

    editable.delete(start - 1, start)
    editable.setSpan(
      MentionSpan.AllSpan(),
      start - 1,
      selectionStart - 1,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
  }

  /**
   * Adds at most one space per mention: before it if the preceding character is not a space, else
   * after it if the next is not in separators. The caret moves one further only when the text grew
   * since the snapshot.
   */
  private fun insertSpacesAroundMentions(text: CharSequence?) {

    val selectionStartIndex = selectionStart

    for (range in mentionRanges) {

      val separators = listOf(' ', ',', '.', '?', '!')

      if (range.first > 0 && editableText[range.first - 1] != ' ') {

        val spannable = editableText.insert(range.first, " ")

        setText(SpannableString.valueOf(spannable))

        setSelection(selectionStartIndex)

        continue
      }

      if (range.last + 1 != editableText.length &&
        !separators.contains(editableText[range.last + 1])
      ) {

        val spannable = editableText.insert(range.last + 1, " ")

        setText(SpannableString.valueOf(spannable))

        if (((text?.length ?: 0) - 1) < previousText.length) {
          setSelection(selectionStartIndex)
        } else {
          setSelection(selectionStartIndex + 1)
        }
      }
    }

    collectMentionRanges()
  }

  /**
   * If the text grew since the snapshot, adjustMentionSpans handles it; otherwise fewer characters
   * inside spans means a mention was partly deleted.
   */
  private fun handleTextEdit(text: CharSequence?) {

    val prevSize = lastMentionSize
    val newSize = currentMentionSize

    if (editableText.length > previousText.length) {

      adjustMentionSpans(newSize, prevSize)

    } else if (newSize < prevSize) {

      removePartialMentions()
    }

    collectMentionRanges()

    insertSpacesAroundMentions(text)
  }

  private fun isAllQuery() =
    viewState == MentionViewState.OPEN && isAfterSpace() && query == "all"

  /**
   * True when the caret is two past a mention's last index, e.g. range 4..11 with the caret at 13.
   */
  private fun isCursorAfterMention(): Boolean {
    return mentionRanges.any {
      (selectionStart - 2) == it.last
    }
  }

  /**
   * Total characters inside spans now; lastMentionSize is the same total from ranges collected
   * before this edit, so a difference means the edit changed a span.
   */
  private val currentMentionSize: Int
    get() =
      editableText.getSpans(0, editableText.length, MentionSpan::class.java)
        .sumOf { editableText.getSpanEnd(it) - editableText.getSpanStart(it) }

  private val lastMentionSize: Int
    get() = mentionRanges.sumOf { it.count() }

  private fun isMentionStale(): Boolean =
    mentionStart >= editableText.length ||
      (viewState == MentionViewState.OPEN && editableText[mentionStart] != '@')

  private fun isStartingMention(): Boolean =
    selectionStart != 0 &&
      editableText[selectionStart - 1] == '@' &&
      editableText[selectionStart - 2] == ' '

  private fun isAtStart(): Boolean =
    selectionStart == 1 && editableText[0] == '@'

  private fun isAfterSpace(): Boolean =
    viewState == MentionViewState.OPEN &&
      selectionStart != 0 &&
      editableText[selectionStart - 1] == ' '

  private fun updateMentionState() {

    if (isAllQuery()) {
      insertPlaceholderSpan()
    }

    query = ""

    if (editableText.isEmpty() || isMentionStale() || isAfterSpace()) {

      viewState = MentionViewState.CLOSED
      mentionStart = -1

      onMentionInputListener?.invoke("", viewState)

    } else if (isAtStart() || isStartingMention()) {

      viewState = MentionViewState.OPEN
      mentionStart = selectionStart - 1

      onMentionInputListener?.invoke("", viewState)

    } else if (viewState == MentionViewState.OPEN) {

      val selected = editableText.subSequence(0, selectionStart)

      query = selected.split('@').last()

      onMentionInputListener?.invoke(query, viewState)
    }
  }

  private fun adjustMentionSpans(newSize: Int, prevSize: Int) {
    // Only called when the text grew: a smaller span total, or growth right after a mention, is
    // rebuilt from the snapshot spans; other growth is reverted.
    when {
      newSize < prevSize ->
        reapplySpans(selectionStart)

      newSize > prevSize -> {
        when {
          isCursorAfterMention() -> {
            reapplySpans(selectionStart)
          }

          else -> {
            // Typing inside a mention grew it; the edit is reverted to the previous text and the
            // caret moved back by the number of inserted characters.
            val index = selectionStart - (editableText.length - previousText.length)
            setText(previousText)
            setSelection(index.coerceIn(0, previousText.length))
            updating = false
          }
        }
      }
    }
  }

  /**
   * selectionRange runs from the caret over the deleted length. E.g. backspacing the end of
   * mention 4..11: caret 11, range 11..12, toDelete 7, deleteEnd -1, so delete(4, 11) removes the
   * remaining seven characters.
   */
  private fun removePartialMentions() {

    val selectionRange =
      selectionStart..
        (selectionStart + (previousText.length - editableText.length))

    val iterator = mentionRanges.toMutableList()
    for (range in iterator) {

      when {

        selectionRange.first >= range.first &&
          selectionRange.last <= (range.last + 1) -> {

          val toDelete = selectionRange.first - range.first
          val deleteEnd = range.last - selectionRange.last

          editableText.delete(
            selectionStart - toDelete,
            selectionStart + deleteEnd + 1
          )
        }

        selectionRange.first in range.first..range.last -> {

          val toDelete = selectionRange.first - range.first

          editableText.delete(selectionStart - toDelete, selectionStart)
        }

        selectionRange.last in range.first..range.last -> {

          val deleteEnd = range.last - selectionRange.last

          editableText.delete(selectionStart, selectionStart + deleteEnd + 1)
        }
      }
    }
  }

  /**
   * Rebuilds the text as plain characters, shifts ranges at or after the caret one place right,
   * then gives the i-th snapshot span to the i-th range; extra ranges get none.
   */
  private fun reapplySpans(selectionStartIndex: Int) {
    val spans = mentionSpans ?: return

    val textString = editableText.toString()
    editableText.clear()
    editableText.append(textString)

    mentionRanges = mentionRanges.map { range ->
      when {
        range.first >= selectionStartIndex ->
          (range.first + 1)..(range.last + 1)

        else -> range
      }
    }.toMutableList()

    mentionRanges.forEachIndexed { index, range ->

      if (index >= spans.size) return@forEachIndexed

      editableText.setSpan(
        spans[index],
        range.first,
        range.last + 1,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    setSelection(selectionStartIndex)
  }

  override fun onTextChanged(
    text: CharSequence,
    start: Int,
    lengthBefore: Int,
    lengthAfter: Int
  ) {

    if (!mentionsEnabled) {

      super.onTextChanged(text, start, lengthBefore, lengthAfter)
      return
    }

    // Called from the super constructor before the fields are initialized
    if (mentionRanges == null) return

    if (updating) return

    updating = true

    updateMentionState()

    handleTextEdit(text)

    snapshot()
  }

  private fun collectMentionRanges() {

    mentionRanges.clear()

    val spans = editableText.getSpans(0, editableText.length, MentionSpan::class.java)

    spans.forEach {

      val start = editableText.getSpanStart(it)
      val end = editableText.getSpanEnd(it)

      mentionRanges.add(start until end)
    }
  }

  /**
   * Ends a handling pass; what is stored here is what the next edit is compared against and what
   * reapplySpans restores.
   */
  private fun snapshot() {
    previousText = SpannableString.valueOf(editableText)
    mentionSpans = editableText.getSpans(0, editableText.length, MentionSpan::class.java)
    updating = false
  }
}
