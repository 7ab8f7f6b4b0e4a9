/*
 * Combo-box action whose button has a clickable icon strip at its left edge, and that strip fires
 * a separate side action instead of opening the popup. createComboBoxButton stores the new button
 * in the presentation's client properties, so getButton and setButtonFixedWidth can reach it later
 * from an AnActionEvent. Inside the button, a mouse listener tracks whether the pointer is over
 * the icon strip. The main button model then sends press, arm and action events either to the
 * normal combo behaviour or to a second model, whose listener calls sideActionPerformed. Painting
 * draws the strip over the normal button, and a fixed width, when set, replaces the preferred
 * width.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.Gray;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.ui.GraphicsUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.lang.reflect.Field;
import java.util.Collection;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public abstract class SideButtonComboBoxAction extends ComboBoxAction {

    /**
     * Client-property key under which createComboBoxButton stores the button; getButton reads it
     * back from the presentation.
     */
    private static String PROPERTY_KEY_COMBOBOX_BUTTON = "com.elnovio.configcenter.metadata.actions.COMBOBOX_BUTTON";

    /**
     * Plain render context with no transform, no antialiasing and no fractional metrics, used only
     * to measure text widths in calculateButtonMaxWidth.
     */
    private static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, false, false);
    private final boolean myIsToggle;
    /**
     * Gates the side action: when false, a click on the icon neither presses the side model nor
     * calls sideActionPerformed, and the disabled icon is painted.
     */
    private boolean mySideActionEnabled;
    /**
     * A value of -1 means no fixed width, so getPreferredSize keeps the width the superclass
     * computes.
     */
    private int myButtonFixedWidth = -1;

    protected SideButtonComboBoxAction(boolean isToggle) {
        myIsToggle = isToggle;
    }

    @Override
    protected ComboBoxButton createComboBoxButton(final Presentation presentation) {
        AddComboBoxButton button = new AddComboBoxButton(presentation, myIsToggle);
        // Kept on the presentation so code that only has an AnActionEvent can find the button
        // again through getButton.
        presentation.putClientProperty(PROPERTY_KEY_COMBOBOX_BUTTON, button);
        return button;
    }

    public boolean isSideActionEnabled() {
        return mySideActionEnabled;
    }

    public void setSideActionEnabled(boolean mySideActionEnabled) {
        this.mySideActionEnabled = mySideActionEnabled;
    }

    /**
     * Returns null when the event's presentation never got a button from createComboBoxButton or
     * holds some other object under the key.
     */
    protected AddComboBoxButton getButton(AnActionEvent e) {
        Object property = e.getPresentation().getClientProperty(PROPERTY_KEY_COMBOBOX_BUTTON);
        if (property instanceof AddComboBoxButton) {
            return (AddComboBoxButton)property;
        }
        return null;
    }

    /**
     * Called from the side model's action listener when the icon strip is clicked while the side
     * action is enabled; does nothing by default.
     */
    public void sideActionPerformed(AnActionEvent e) {
    }

    /**
     * Returns the widest padded text width, or -1 when getFont returns null or every text is null
     * or empty. Example: a text 100 pixels wide gives 124, or 128 in the small variant, and the
     * result can be passed to setButtonFixedWidth.
     */
    public int calculateButtonMaxWidth(Collection<String> texts) {
        int max = -1;

        Font font = getFont();
        if (font != null) {
            for (String text : texts) {
                if (text != null &&
                    !text.isEmpty()) {

                    // Adds 24 pixels of padding to the measured width, which is truncated to int.
                    int width = (int)font.getStringBounds(text, DEFAULT_FRC).getWidth() + 24;

                    if (isSmallVariant()) width += 4;

                    if (width > max) {
                        max = width;
                    }
                }
            }
        }

        return max;
    }

    public int getButtonFixedWidth() {
        return myButtonFixedWidth;
    }

    /**
     * The width is stored first because updateButtonSize on the existing button reads it back
     * through getPreferredSize; with no registered button only the stored value changes.
     */
    public void setButtonFixedWidth(int fixedWidth, AnActionEvent e) {
        myButtonFixedWidth = fixedWidth;

        AddComboBoxButton button = getButton(e);
        if (button != null) {
            button.updateButtonSize();
        }
    }

    protected abstract Font getFont();

    /**
     * Combo button whose left strip, icon width plus four pixels wide, acts as a separate button
     * driven by mySideButtonModel, with hover, press and painting handled apart from the combo
     * part.
     */
    protected class AddComboBoxButton extends ComboBoxButton {

        private static final int ICON_RIGHT_MARGIN = 4;
        /**
         * Name of a private boolean in ComboBoxButton that is read and written by reflection;
         * showPopup sets it so the button looks pressed while the popup is open.
         */
        private static final String FIELD_MY_FORCE_PRESSED = "myForcePressed";

        private final boolean myIsToggle;
        /**
         * True while the pointer is inside the icon strip; decides whether model events go to the
         * side model or to the combo button.
         */
        private boolean myMouseInsideIcon;
        private DefaultButtonModel mySideButtonModel;

        public AddComboBoxButton(Presentation presentation, boolean isToggle) {
            super(presentation);
            myIsToggle = isToggle;

            // Replacement model that folds the superclass's forced-pressed flag into isPressed and
            // isArmed, and splits clicks between the combo and the side model according to
            // myMouseInsideIcon.
            setModel(new DefaultButtonModel() {

                @Override
                public boolean isPressed() {
                    return getPrivateBooleanField(FIELD_MY_FORCE_PRESSED) || super.isPressed();
                }

                @Override
                public boolean isArmed() {
                    return getPrivateBooleanField(FIELD_MY_FORCE_PRESSED) || super.isArmed();
                }

                @Override
                protected void fireActionPerformed(ActionEvent event) {
                    // Outside the icon the normal combo action runs. Inside it, the event goes to
                    // the side model only when the side action is enabled, and that model's
                    // listener then calls sideActionPerformed.
                    if (!myMouseInsideIcon) super.fireActionPerformed(event);
                    else {
                        if (isSideActionEnabled()) {
                            if (mySideButtonModel instanceof MyButtonModel) {
                                ((MyButtonModel)mySideButtonModel).fireActionPerformed(event);
                            } else if (mySideButtonModel instanceof MyToggleButtonModel) {
                                ((MyToggleButtonModel)mySideButtonModel).fireActionPerformed(event);
                            }
                        }
                    }
                }

                @Override
                public void setArmed(boolean b) {
                    // Arming is mirrored to the side model so paint can tell when a plain side
                    // button is held down.
                    if (isSideActionEnabled()) {
                        mySideButtonModel.setArmed(b);
                    }
                    super.setArmed(b);
                }

                @Override
                public void setPressed(boolean b) {
                    // A press, or any change on a toggle, goes to one model only, chosen by where
                    // the pointer is. A release on a non-toggle goes to both, so neither stays
                    // pressed if the pointer crossed between regions before release.
                    if (b || myIsToggle) {
                        if (myMouseInsideIcon) {
                            if (isSideActionEnabled()) {
                                mySideButtonModel.setPressed(b);
                            }
                        } else {
                            super.setPressed(b);
                        }
                    } else {
                        mySideButtonModel.setPressed(b);
                        super.setPressed(b);
                    }
                }
            });

            // A toggle side model keeps its pressed state between clicks, which paint shows as a
            // lasting pressed look; a plain model releases.
            mySideButtonModel = isToggle ? new MyToggleButtonModel() : new MyButtonModel();
            // The event built here carries the button's data context and the template
            // presentation, with no input event, an empty place and zero modifiers.
            mySideButtonModel.addActionListener(e -> {
                if (isSideActionEnabled()) {
                    DataContext dataContext = DataManager.getInstance().getDataContext(AddComboBoxButton.this);
                    sideActionPerformed(
                        new AnActionEvent(null,
                                          dataContext,
                                          "",
                                          getTemplatePresentation(),
                                          ActionManager.getInstance(),
                                          0));
                }
            });

            MouseAdapter mouseAdapter = new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent mouseEvent) {
                    // Entering reuses the move logic so the hover state is correct before any
                    // motion event arrives.
                    mouseMoved(mouseEvent);
                }

                @Override
                public void mouseExited(MouseEvent mouseEvent) {
                    myMouseInsideIcon = false;
                    repaint();
                }

                @Override
                public void mouseMoved(MouseEvent mouseEvent) {
                    int x = mouseEvent.getX();
                    int y = mouseEvent.getY();

                    Icon contentIcon = getIcon();
                    int w = contentIcon.getIconWidth();
                    int h = getHeight();
                    // Hit test for the strip: with a 16-pixel icon, any x from 0 to 19 and any y
                    // inside the height counts as inside.
                    myMouseInsideIcon = x >= 0 && x < w + ICON_RIGHT_MARGIN && y >= 0 && y < h;
                    repaint();
                }
            };
            addMouseListener(mouseAdapter);
            addMouseMotionListener(mouseAdapter);
        }

        /**
         * Lets callers set the side button's state from outside, for example a toggle's state;
         * repaints only when the pressed state actually changes.
         */
        public void setSideButtonPressed(boolean value) {
            boolean needsRepaint = value != mySideButtonModel.isPressed();

            mySideButtonModel.setPressed(value);
            if (needsRepaint) {
                repaint();
            }
        }

        /**
         * Any reflection failure is wrapped in a RuntimeException, so it reaches callers such as
         * isPressed unchecked.
         */
        private boolean getPrivateBooleanField(String fieldName) {
            try {
                Field field = ComboBoxButton.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                return (Boolean)field.get(this);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        private void setPrivateBooleanField(String fieldName, boolean value) {
            try {
                Field field = ComboBoxButton.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(this, value);

            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Made public so setButtonFixedWidth can recompute the size after the fixed width changes.
         */
        public void updateButtonSize() {
            super.updateButtonSize();
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            // Only the width is replaced; the height from the superclass is kept.
            if (myButtonFixedWidth != -1) size.width = myButtonFixedWidth;
            return size;
        }

        @Override
        public void paint(Graphics g) {
            // The strip is drawn after the normal button paint so it lies on top of the button's
            // left edge.
            super.paint(g);

            Graphics2D g2 = (Graphics2D)g;
            Icon icon = isSideActionEnabled() ? getIcon() : getDisabledIcon();

            int w = icon.getIconWidth();
            int h = getHeight();

            g2.setColor(UIUtil.getControlColor());

            // A plain side button looks pressed only while it is both armed and pressed, that is,
            // while the mouse is held on it; a toggle looks pressed whenever its model is pressed.
            boolean pressed = (mySideButtonModel.isArmed() || myIsToggle) && mySideButtonModel.isPressed();
            if (pressed) {
                if (myIsToggle) {
                    if (!UIUtil.isUnderAquaLookAndFeel()) {
                        g.setColor(new Color(130, 146, 185));
                    } else {
                        ((Graphics2D)g).setPaint(
                            new GradientPaint(
                                0,
                                0,
                                Gray._235,
                                0,
                                h,
                                Gray._200));
                    }
                } else {
                    g2.setPaint(
                        new GradientPaint(
                            0,
                            0,
                            UIUtil.getControlColor(),
                            0,
                            h,
                            ColorUtil.shift(
                                UIUtil.getControlColor(),
                                0.8)));
                }
            } else {
                g2.setPaint(
                    new GradientPaint(
                        0,
                        0,
                        ColorUtil.shift(
                            UIUtil.getControlColor(),
                            1.1),
                        0,
                        h,
                        ColorUtil.shift(
                            UIUtil.getControlColor(),
                            0.9)));
            }

            // The fill starts at x 2 and spans the icon width plus the margin, nearly the same
            // strip the mouse hit test uses.
            g2.fillRect(2, 0, w + ICON_RIGHT_MARGIN, h);

            GraphicsUtil.setupAntialiasing(g2);

            // Outline colour: a pressed toggle gets a fixed colour chosen by look and feel;
            // otherwise the focused-border gradient is used, one shade darker while hovered.
            if (myIsToggle && pressed) {
                if (UIUtil.isUnderAquaLookAndFeel()) {
                    g.setColor(new Color(0, 0, 0, 30));
                } else {
                    g.setColor(new Color(8, 36, 107));
                }
            } else {
                if (!myMouseInsideIcon) {
                    g2.setPaint(
                        new GradientPaint(
                            0,
                            0,
                            UIUtil.getFocusedBorderColor(),
                            0,
                            h,
                            UIUtil.getFocusedBorderColor().darker()));
                } else {
                    g2.setPaint(
                        new GradientPaint(
                            0,
                            0,
                            UIUtil.getFocusedBorderColor().darker(),
                            0,
                            h,
                            UIUtil.getFocusedBorderColor().darker().darker()));
                }
            }

            g2.drawRect(2, 0, w + ICON_RIGHT_MARGIN, h - 1);

            // The icon is centred vertically, moved one pixel down, and shifted one more pixel
            // right and down while a plain side button is pressed. Example: a height of 24 and an
            // icon of 16 give y 5, or 6 when pressed.
            icon.paintIcon(null,
                           g,
                           ICON_RIGHT_MARGIN + (pressed && !myIsToggle ? 1 : 0),
                           (h - icon.getIconHeight()) / 2 + 1 + (pressed && !myIsToggle ? 1 : 0));
        }

        /**
         * Forces the pressed look before the popup opens; the dispose callback clears the flag
         * through invokeLaterIfNeeded and repaints.
         */
        public void showPopup() {
            setPrivateBooleanField(FIELD_MY_FORCE_PRESSED, true);
            repaint();

            Runnable onDispose = () -> {
                UIUtil.invokeLaterIfNeeded(() -> setPrivateBooleanField(FIELD_MY_FORCE_PRESSED, false));
                repaint();
            };

            JBPopup popup = createPopup(onDispose);
            int w = getIcon().getIconWidth();
            // The popup is anchored just right of the icon strip, at the bottom edge of the
            // button.
            popup.show(new RelativePoint(this, new Point(w + ICON_RIGHT_MARGIN, getHeight() - 1)));
        }

        /**
         * Exists only to make fireActionPerformed public so the main model can forward clicks to
         * it; MyToggleButtonModel does the same for toggles.
         */
        private class MyButtonModel extends DefaultButtonModel {
            @Override
            public void fireActionPerformed(ActionEvent e) {
                super.fireActionPerformed(e);
            }
        }

        private class MyToggleButtonModel extends JToggleButton.ToggleButtonModel {
            @Override
            public void fireActionPerformed(ActionEvent e) {
                super.fireActionPerformed(e);
            }
        }
    }
}
