/*
 * Stand-in for the fancyshowcase library, which no registry serves: shows its overlays one after
 * another, each once the one before is hidden.
 */
package me.toptas.fancyshowcase

import java.util.LinkedList

class FancyShowCaseQueue {

    private val views = LinkedList<FancyShowCaseView>()

    fun add(view: FancyShowCaseView?): FancyShowCaseQueue {
        view?.let { views.add(it) }
        return this
    }

    fun show() {
        val next = views.poll() ?: return
        next.onHidden = { show() }
        next.show()
    }
}
