package com.elnovio.studio.metadata.lob;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.elnovio.studio.metadata.ui.MDBus;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LOBAddDialog extends JDialog {
    private static final Pattern NMTOKEN_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z:_\\-\\.0-9]*");
    private static final int TAB_NEW_TYPECODE = 0;
    private static final int TAB_SELECT_TYPECODE = 1;
    private final Module module;
    private final String forTypelist;
    private JPanel contentPane;
    private JButton buttonOK;
    private JButton buttonCancel;
    private JTabbedPane tabbedPane;
    private JList typecodeList;
    private JTextField codeTextField;
    private JTextField nameTextField;
    private JTextField descTextField;
    private JTextField priorityTextField;
    private JLabel statusLabel;
    private JLabel extraLabel;
    private JComboBox extraCombo;
    private final String myLOBName;
    private TypecodeRef selected;
    private String myExtraValue;
    private final List<TypecodeRef> typecodes;
    private TypecodeNode myNewTypecodeNode;
    private Set<String> existingCodes = Collections.emptySet();

    public LOBAddDialog(Module module, String lobName, String forTypelist, Set<String> exclude) {
        this(module, lobName, forTypelist, exclude, null);
    }

    /**
     * Offers the given codes of a loaded typelist; a new typecode is returned as a node, not written.
     */
    public LOBAddDialog(String lobName, TypelistNode typelist, Collection<String> codes) {
        this(null, lobName, typelist.getName(), null, codes.stream()
                .map(c -> new TypecodeRef(null, typelist.getName(), c, typelist.getTypecode(c).getName(), null, null))
                .collect(Collectors.toList()));
        this.existingCodes = typelist.getTypecodes().stream().map(TypecodeNode::getCode).collect(Collectors.toSet());
    }

    private LOBAddDialog(Module module, String lobName, String forTypelist, Set<String> exclude, List<TypecodeRef> given) {
        super(module == null ? null : UIUtil.getFrame(module.getProject()), true);
        this.$$$setupUI$$$();
        this.module = module;
        this.forTypelist = forTypelist;
        this.extraLabel.setVisible(false);
        this.extraCombo.setVisible(false);
        this.myLOBName = lobName;
        this.setTitle("Add " + forTypelist);
        this.setContentPane(this.contentPane);
        this.getRootPane().setDefaultButton(this.buttonOK);
        this.setSize(640, 480);
        this.setLocationRelativeTo(this.getOwner());
        this.buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LOBAddDialog.this.onOK();
            }
        });
        this.buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LOBAddDialog.this.onCancel();
            }
        });
        if (given != null) {
            this.typecodes = given;
        } else if (LOBUtil.forIncident(forTypelist)) {
            this.tabbedPane.setEnabledAt(TAB_NEW_TYPECODE, false);
            this.tabbedPane.setSelectedIndex(TAB_SELECT_TYPECODE);
            this.typecodes = LOBUtil.findIncidentRelations(module);
        } else {
            if ("ExposureType".equals(forTypelist)) {
                this.extraCombo.setVisible(true);
                this.extraLabel.setVisible(true);
                this.extraCombo.setModel(new CollectionComboBoxModel(LOBUtil.findIncidentRelationNames(module, Predicates.alwaysTrue()::apply)));
            }

            this.existingCodes = AggregateReader.forTypelistName(module, forTypelist)
                    .subTags("typecode").stream()
                    .map(e -> MDUtil.getValue(e, "code", ""))
                    .collect(Collectors.toSet());
            this.typecodes = AggregateReader.forTypelistName(module, forTypelist)
                    .subTags("typecode").stream()
                    .filter(e -> !exclude.contains(e.getAttributeValue("code")))
                    .map(e -> new TypecodeRef(module, forTypelist, MDUtil.getValue(e, "code", ""), MDUtil.getValue(e, "name", ""), e, null))
                    .collect(Collectors.toList());
        }

        this.configTypecodeList();
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                LOBAddDialog.this.onCancel();
            }
        });
        this.contentPane.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LOBAddDialog.this.onCancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        this.tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                LOBAddDialog.this.updateStatus();
            }
        });
        DocumentListener l = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                LOBAddDialog.this.updateStatus();
            }

            public void removeUpdate(DocumentEvent e) {
                LOBAddDialog.this.updateStatus();
            }

            public void changedUpdate(DocumentEvent e) {
                LOBAddDialog.this.updateStatus();
            }
        };
        this.codeTextField.getDocument().addDocumentListener(l);
        this.nameTextField.getDocument().addDocumentListener(l);
        this.descTextField.getDocument().addDocumentListener(l);
        this.priorityTextField.getDocument().addDocumentListener(l);
        this.updateStatus();
    }

    public void setExtraLabel(String text) {
        this.extraLabel.setText(text);
        this.extraLabel.setVisible(true);
    }

    public void setExtraElements(Collection<String> elements) {
        this.extraCombo.removeAllItems();

        for (String element : elements) {
            this.extraCombo.addItem(element);
        }

        this.extraCombo.setVisible(true);
    }

    public String getExtraValue() {
        return this.myExtraValue;
    }

    private void configTypecodeList() {
        this.typecodeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListCellRenderer cellRenderer = new ListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                TypecodeRef typecode = (TypecodeRef) value;
                StringBuilder sb = new StringBuilder();
                sb.append("<html>");
                boolean retired = false;
                if (typecode.typecodeTag != null) {
                    retired = Boolean.parseBoolean(MDUtil.getValue(CommonSchemas.getTypelistSchema(LOBAddDialog.this.module.getProject()),
                            typecode.typecodeTag, "retired"));
                }

                if (retired) {
                    sb.append("<strike>");
                }

                sb.append(typecode.name);
                if (retired) {
                    sb.append("</strike>");
                }

                sb.append("</html>");
                String html = sb.toString();
                return (new DefaultListCellRenderer()).getListCellRendererComponent(list, html, index, isSelected, false);
            }
        };
        this.typecodeList.setCellRenderer(cellRenderer);
        Collections.sort(this.typecodes, new Comparator<TypecodeRef>() {
            public int compare(TypecodeRef o1, TypecodeRef o2) {
                return String.CASE_INSENSITIVE_ORDER.compare(o1.name, o2.name);
            }
        });
        this.typecodeList.setModel(new AbstractListModel() {
            public int getSize() {
                return LOBAddDialog.this.typecodes.size();
            }

            public Object getElementAt(int index) {
                return LOBAddDialog.this.typecodes.get(index);
            }
        });
        this.typecodeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                LOBAddDialog.this.updateStatus();
            }
        });
        this.tabbedPane.setEnabledAt(TAB_SELECT_TYPECODE, !this.typecodes.isEmpty());
    }

    private void updateStatus() {
        String msg = null;
        if (this.tabbedPane.getSelectedIndex() == TAB_SELECT_TYPECODE) {
            TypecodeRef typecode = (TypecodeRef) this.typecodeList.getSelectedValue();
            if (typecode == null) {
                msg = TypelistBundle.message("AddDialog.SelectTypecode", myLOBName);
            }
        } else {
            String code = this.codeTextField.getText();
            String name = this.nameTextField.getText();
            String desc = this.descTextField.getText();
            String priority = this.priorityTextField.getText();
            boolean priorityValid = true;
            if (!priority.isEmpty()) {
                try {
                    Integer.parseInt(priority);
                } catch (NumberFormatException e) {
                    priorityValid = false;
                }
            }

            if (code.isEmpty()) {
                msg = TypelistBundle.message("AddDialog.CodeIsRequiredField");
            } else if (this.existingCodes.contains(code) || this.typecodes.stream().anyMatch(e -> code.equals(e.typecode))) {
                msg = TypelistBundle.message("AddDialog.TypecodeExists", code);
            } else if (name.isEmpty()) {
                msg = TypelistBundle.message("AddDialog.NameRequired");
            } else if (desc.isEmpty()) {
                msg = TypelistBundle.message("AddDialog.DescriptionRequired");
            } else if (!priorityValid) {
                msg = TypelistBundle.message("AddDialog.InvalidPriority");
            }

            if (!NMTOKEN_PATTERN.matcher(code).matches()) {
                msg = "Code doesn't match NMTOKEN pattern";
            }
        }

        boolean complete = msg == null;
        if (complete) {
            msg = TypelistBundle.message("AddDialog.AddNewTypecode", myLOBName);
        }

        this.statusLabel.setText(msg);
        this.buttonOK.setEnabled(complete);
    }

    private void onOK() {
        if (this.tabbedPane.getSelectedIndex() == TAB_SELECT_TYPECODE) {
            this.selected = (TypecodeRef) this.typecodeList.getSelectedValue();
        } else if (this.module == null) {
            this.myNewTypecodeNode = new TypecodeNode();
            this.myNewTypecodeNode.setCode(this.codeTextField.getText());
            this.myNewTypecodeNode.setName(this.nameTextField.getText());
            this.myNewTypecodeNode.setDesc(this.descTextField.getText());
            if (!this.priorityTextField.getText().isEmpty()) {
                this.myNewTypecodeNode.setPriority(Integer.parseInt(this.priorityTextField.getText()));
            }
            this.selected = new TypecodeRef(null, this.forTypelist, this.myNewTypecodeNode.getCode(), this.myNewTypecodeNode.getName(), null, null);
        } else {
            String code = this.codeTextField.getText();
            String name = this.nameTextField.getText();
            String desc = this.descTextField.getText();
            String priority = this.priorityTextField.getText();
            List<VirtualFile> typelistSourceFiles = new ArrayList<>(MDUtil.getTypelistSourceFiles(this.module, this.forTypelist));
            if (typelistSourceFiles.isEmpty()) {
                return;
            }

            MDUtil.sortTypelistsByExt(typelistSourceFiles);
            VirtualFile fileToAddTo = Iterables.getLast(typelistSourceFiles);
            XmlFile xmlFile = (XmlFile) PsiManager.getInstance(this.module.getProject()).findFile(fileToAddTo);
            if (xmlFile == null) {
                return;
            }

            XmlTag rootTag = xmlFile.getRootTag();
            if (rootTag == null) {
                return;
            }

            XmlTag[] addedTypecode = new XmlTag[1];
            (new MDUtil.InternalChange(this.module.getProject(), "Add New LOB Typelist", xmlFile) {
                protected void run() throws Throwable {
                    XmlTag typecode = rootTag.createChildTag("typecode", null, null, false);
                    typecode = rootTag.addSubTag(typecode, false);
                    typecode.setAttribute("code", code);
                    typecode.setAttribute("name", name);
                    typecode.setAttribute("desc", desc);
                    if (!priority.isEmpty()) {
                        try {
                            typecode.setAttribute("priority", Integer.parseInt(priority) + "");
                        } catch (NumberFormatException e) {
                        }
                    }

                    if (LOBAddDialog.this.extraCombo.isVisible()) {
                        String incident = LOBAddDialog.this.extraCombo.getSelectedItem() + "";
                        XmlTag category = typecode.createChildTag("category", null, null, false);
                        category = typecode.addSubTag(category, false);
                        category.setAttribute("code", incident);
                        category.setAttribute("typelist", "Incident");
                    }

                    addedTypecode[0] = typecode;
                    MDBus.get(LOBAddDialog.this.module.getProject()).notify(rootTag);
                }
            }).execute();
            this.selected = new TypecodeRef(this.module, this.forTypelist, code, name, addedTypecode[0], null);
        }

        if (this.extraCombo.isVisible()) {
            Object o = this.extraCombo.getSelectedItem();
            this.myExtraValue = o != null ? o.toString() : null;
        }

        this.dispose();
    }

    private void onCancel() {
        this.selected = null;
        this.myExtraValue = null;
        this.dispose();
    }

    public TypecodeRef getSelected() {
        return this.selected;
    }

    public String getCategoryTypecode() {
        return this.selected != null ? this.selected.typecode : null;
    }

    public TypecodeNode getNewCategoryTypecodeNode() {
        return this.selected != null ? this.myNewTypecodeNode : null;
    }

    private void $$$setupUI$$$() {
        JPanel rootPanel = new JPanel();
        this.contentPane = rootPanel;
        rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        JPanel buttonRow = new JPanel();
        buttonRow.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(buttonRow, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        buttonRow.add(new Spacer(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        buttonRow.add(buttonPanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        JButton okButton = new JButton();
        this.buttonOK = okButton;
        this.$$$loadButtonText$$$(okButton, ResourceBundle.getBundle("com/elnovio/studio/messages/LOB").getString("Form.OK"));
        buttonPanel.add(okButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JButton cancelButton = new JButton();
        this.buttonCancel = cancelButton;
        this.$$$loadButtonText$$$(cancelButton, ResourceBundle.getBundle("com/elnovio/studio/messages/LOB").getString("Form.Cancel"));
        buttonPanel.add(cancelButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JPanel tabsPanel = new JPanel();
        tabsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(tabsPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        JTabbedPane tabs = new JTabbedPane();
        this.tabbedPane = tabs;
        tabsPanel.add(tabs,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(500, 250), null));
        JPanel newTypecodePanel = new JPanel();
        newTypecodePanel.setLayout(new GridLayoutManager(6, 2, new Insets(10, 10, 10, 10), -1, -1, false, false));
        tabs.addTab(ResourceBundle.getBundle("com/elnovio/studio/messages/LOB").getString("Form.NewTypecode"),
                null, newTypecodePanel, null);
        JLabel codeLabel = new JLabel();
        this.$$$loadLabelText$$$(codeLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/LOB").getString("Form.Code"));
        newTypecodePanel.add(codeLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel nameLabel = new JLabel();
        this.$$$loadLabelText$$$(nameLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/LOB").getString("Form.Name"));
        newTypecodePanel.add(nameLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JTextField codeField = new JTextField();
        this.codeTextField = codeField;
        newTypecodePanel.add(codeField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JTextField nameField = new JTextField();
        this.nameTextField = nameField;
        newTypecodePanel.add(nameField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JTextField descField = new JTextField();
        this.descTextField = descField;
        newTypecodePanel.add(descField, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JLabel descLabel = new JLabel();
        this.$$$loadLabelText$$$(descLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/LOB").getString("Form.Description"));
        newTypecodePanel.add(descLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        newTypecodePanel.add(new Spacer(), new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        JLabel priorityLabel = new JLabel();
        this.$$$loadLabelText$$$(priorityLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/LOB").getString("Form.Priority"));
        newTypecodePanel.add(priorityLabel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JTextField priorityField = new JTextField();
        this.priorityTextField = priorityField;
        newTypecodePanel.add(priorityField, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JLabel incidentLabel = new JLabel();
        this.extraLabel = incidentLabel;
        this.$$$loadLabelText$$$(incidentLabel, ResourceBundle.getBundle("com/elnovio/studio/messages/LOB").getString("Incident"));
        newTypecodePanel.add(incidentLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JComboBox incidentCombo = new JComboBox();
        this.extraCombo = incidentCombo;
        incidentCombo.setModel(new DefaultComboBoxModel());
        newTypecodePanel.add(incidentCombo, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JPanel selectTypecodePanel = new JPanel();
        selectTypecodePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabs.addTab(ResourceBundle.getBundle("com/elnovio/studio/messages/LOB").getString("Form.SelectTpecode"),
                null, selectTypecodePanel, null);
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new GridLayoutManager(1, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        selectTypecodePanel.add(listPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        JScrollPane listScrollPane = new JScrollPane();
        listPanel.add(listScrollPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        listScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResourceBundle.getBundle("com/elnovio/studio/messages/LOB").getString("Typecode"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        JList list = new JList();
        this.typecodeList = list;
        listScrollPane.setViewportView(list);
        JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(statusPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        JLabel status = new JLabel();
        this.statusLabel = status;
        status.setText("");
        statusPanel.add(status, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        statusPanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return this.contentPane;
    }

    private void $$$loadLabelText$$$(JLabel label, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\u0000';
        int mnemonicIndex = -1;

        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '&') {
                ++i;
                if (i == text.length()) {
                    break;
                }

                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }

            result.append(text.charAt(i));
        }

        label.setText(result.toString());
        if (haveMnemonic) {
            label.setDisplayedMnemonic(mnemonic);
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }

    }

    private void $$$loadButtonText$$$(AbstractButton button, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\u0000';
        int mnemonicIndex = -1;

        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '&') {
                ++i;
                if (i == text.length()) {
                    break;
                }

                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }

            result.append(text.charAt(i));
        }

        button.setText(result.toString());
        if (haveMnemonic) {
            button.setMnemonic(mnemonic);
            button.setDisplayedMnemonicIndex(mnemonicIndex);
        }

    }
}
