/*
 * Declares one callback that reports a selected page position, as an int, to its implementer.
 */
package com.melreria.decision_maker.views.step_util;

public interface RulesTabCommInterface {
    void rulesTabPageSelected(int position);
}
