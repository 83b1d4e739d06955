/*
 * Matches nodes against several selector chains and applies one shared list of style actions: b
 * answers true as soon as any chain matches, a passes the style through each action in list order,
 * and toString returns the stored description.
 */
package net.nightwhistler.htmlspanner.css;

import java.util.List;

import net.nightwhistler.htmlspanner.c_2;
import net.nightwhistler.htmlspanner.style.Style;

import org.htmlcleaner.v_2;

/**
 * A group of CSS selectors which all apply the same style actions.
 */
public final class u_2 {

	private final List<List<t_2.g_2>> a;
	private final List<t_2.e_2> b;
	private String d;
	
	private c_2 c;

	u_2(c_2 spanner,
			List<List<t_2.g_2>> selectorChains,
			List<t_2.e_2> styleActions, String description) {
		this.c = spanner;
		this.a = selectorChains;
		this.b = styleActions;
		this.d = description;
	}

	/**
	 * Checks one matcher per step and moves to o() of the node after each success, so the first
	 * failing matcher ends the walk; an empty chain matches.
	 */
	private static boolean c(List<t_2.g_2> chain, v_2 node) {

		for (t_2.g_2 matcher : chain) {

			if (!matcher.a(node)) {
				return false;
			}

			node = node.o();
		}

		return true;

	}

	public Style a(Style style) {

		for (t_2.e_2 action : b) {
			style = action.a(style, c);
		}

		return style;
	}

	public boolean b(v_2 node) {

		for (List<t_2.g_2> chain : a) {

			if (c(chain, node)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public String toString() {
		return d;
	}

}
