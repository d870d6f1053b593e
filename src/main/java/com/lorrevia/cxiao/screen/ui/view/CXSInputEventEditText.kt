/*
 * Lets listeners hear about each text commit, key event and surrounding-text deletion that the
 * input method sends, just before it is applied. onCreateInputConnection wraps the connection
 * returned by super. Each of the three overrides calls notifyInput, then passes the call through.
 * notifyInput tells an InputListener stored as the view tag R.id.tag_listener, and also tells the
 * context if it implements InputListener, or else the base context of a ContextWrapper.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.content.ContextWrapper
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import com.lorrevia.cxiao.screen.rel.R

class CXSInputEventEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        return InputEventConnection(super.onCreateInputConnection(outAttrs), true)
    }

    inner class InputEventConnection(connection: InputConnection?, mutable: Boolean) :
        InputConnectionWrapper(connection, mutable) {


        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            // The listener runs before super applies the text, so it sees the content as it was
            // before this input.
            notifyInput()
            return super.commitText(text, newCursorPosition)
        }

        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            notifyInput()
            return super.sendKeyEvent(event)
        }

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            notifyInput()
            return super.deleteSurroundingText(beforeLength, afterLength)
        }

        private fun notifyInput() {
            // The tag listener and the context can both be notified for one input. Only one level
            // of ContextWrapper is unwrapped.
            val listener1 = getTag(R.id.tag_listener)
            if (listener1 is InputListener) {
                listener1.onInput(this@CXSInputEventEditText)
            }
            val c = context
            if (c is InputListener) {
                c.onInput(this@CXSInputEventEditText)
            } else if (c is ContextWrapper) {
                val baseContext = c.baseContext
                if (baseContext is InputListener) {
                    baseContext.onInput(this@CXSInputEventEditText)
                }
            }
        }
    }

    interface InputListener {
        fun onInput(editText: CXSInputEventEditText)
    }
}
