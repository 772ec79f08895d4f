/*
 * Gives a selector's text, selected, unselected or loading.
 */
package com.bravito.widget;

public interface TextSelector
{
    CharSequence getText(boolean selectedOnly);
    CharSequence getSelectedText();
    CharSequence getUnselectedText();
    CharSequence getLoadingText();
}
