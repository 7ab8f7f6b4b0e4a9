/*
 * Draws a calendar node as a fixed month grid with GridBagLayout: a header row of seven localized
 * weekday names, then 35 day cells of 100 by 100 pixels. Four shaded leading cells are followed by
 * cells numbered 1 to 31. The header and day helpers both add to the view of the same XMLNodePanel
 * and rely on the caller having set gridx and gridy on the shared constraints object before each
 * call. Nothing is drawn when the panel has no view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CalendarNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class CalendarConfigManager extends StudioPCFConfigManager
{
    @Override
    public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
    {
        CalendarNode inputNode = (CalendarNode) configToRender;
        XMLNodePanel calendarPanel = new XMLNodePanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

        if (calendarPanel.getView() != null)
        {
            GridBagLayout mgr = new GridBagLayout();
            calendarPanel.getView().setLayout(mgr);

            // One constraints object is reused for every cell; GridBagLayout copies the
            // constraints when a component is added, so changing gridx and gridy afterwards does
            // not move earlier cells.
            GridBagConstraints constraints = new GridBagConstraints();
            //insert a day of week header
            constraints.gridy = 0;
            String[] daysOfWeek = {
                    StudioDisplayKeys.instance().resolve("CalendarConfigManager.Sunday"),
                    StudioDisplayKeys.instance().resolve("CalendarConfigManager.Monday"),
                    StudioDisplayKeys.instance().resolve("CalendarConfigManager.Tuesday"),
                    StudioDisplayKeys.instance().resolve("CalendarConfigManager.Wednesday"),
                    StudioDisplayKeys.instance().resolve("CalendarConfigManager.Thursday"),
                    StudioDisplayKeys.instance().resolve("CalendarConfigManager.Friday"),
                    StudioDisplayKeys.instance().resolve("CalendarConfigManager.Saturday")};

            for (int i = 0; i < daysOfWeek.length; i++)
            {
                String day = daysOfWeek[i];
                constraints.gridx = i;
                addHeader(calendarPanel.getView(), constraints, day);
            }

            //now do the days for the month panels
            constraints.gridx = 0;
            constraints.gridy = 1;
            // The first iteration takes the wrap branch, so day cells start at gridy 2 and fill
            // rows 2 to 6; for example i = 7 lands at gridx 0, gridy 3.
            for (int i = 0; i < 35; i++)
            {
                //wrap to new row
                if (i % 7 == 0)
                {
                    constraints.gridx = 0;
                    constraints.gridy++;
                }
                else
                {
                    constraints.gridx++;
                }
                // Offsetting by 3 gives day numbers -3 to 31: i = 0..3 yield -3..0 and become
                // shaded blank cells, i = 4 is day 1 and i = 34 is day 31.
                addDayPanel(calendarPanel.getView(), constraints, i - 3);
            }

            // The black line border around the whole view frames the outer edges that the partial
            // cell borders leave out on the last column and row.
            calendarPanel.getView().setBorder(new LineBorder(Color.BLACK, 1));
        }
        return calendarPanel;
    }

    private void addDayPanel(JPanel container, GridBagConstraints constraints, int day)
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // Only values 1 to 31 get a number label and a white background; everything else keeps the
        // pale green fill.
        if (day > 0 && day <= 31)
        {
            panel.setLayout(new BorderLayout());
            JLabel comp = new JLabel(day + "");
            panel.add(comp, BorderLayout.NORTH);
            panel.setBackground(Color.WHITE);
        }
        else
        {
            panel.setBackground(new Color(0.8f, 0.9f, 0.8f));
        }

        //border sides as PartialLineBorder bit flags, left out on the last column and row
        int sides = 0;
        if (constraints.gridx < 6)
        {
            sides |= 8;
        }
        // gridy 6 is the last day row, so only that row leaves out this side.
        if (constraints.gridy < 6)
        {
            sides |= 2;
        }
        panel.setBorder(new PartialLineBorder(sides));

        //the below synch the size for all the day panels
        panel.setMinimumSize(new Dimension(100, 100));
        panel.setPreferredSize(new Dimension(100, 100));

        container.add(panel, constraints);
    }

    private void addHeader(JPanel container, GridBagConstraints constraints, String txt)
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        //border sides as PartialLineBorder bit flags, one left out on the last column
        int sides = 0;
        if (constraints.gridx < 6)
        {
            sides |= 8;
        }
        //always add this side
        sides |= 2;
        panel.setBorder(new PartialLineBorder(sides));

        //the below two lines synch the size for all the header panels
        panel.setMinimumSize(new Dimension(100, 25));
        panel.setPreferredSize(new Dimension(100, 25));
        panel.add(new JLabel(txt));

        panel.setBackground(Color.WHITE);

        container.add(panel, constraints);
    }

    public ImageIcon getIcon()
    {
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/calendar.gif");
    }

    public String getWidgetName()
    {
        return StudioDisplayKeys.instance().resolve("CalendarConfigManager.Calendar");
    }

    public PLXMLNode createNewConfig()
    {
        return new CalendarNode();
    }

    @Override
    public WidgetCategory getCategory()
    {
        return WidgetCategory.SPECIAL_PANELS;
    }
}
