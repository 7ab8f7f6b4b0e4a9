package com.elnovio.studio.compiler.settings;

import com.google.common.collect.ImmutableMap;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.Messages;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.font.TextAttribute;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

import org.jetbrains.annotations.NotNull;

public class CompilerSettingsPanel
{
  public static final String STUDIO_RESOURCES = "studio-resources";

  private JPanel myPanel;
  private JComboBox<ErrorReportingMode> errorReportingMode;
  private JCheckBox myDebugEnabledCB;
  private JComboBox<GeneratePCFStubsMode> generatePCFStubs;
  private JLabel upgradeModeLabel;
  private JCheckBox doNotCompileTests;
  private JCheckBox SelectiveGosuCompilation;
  private JRadioButton DisablePCF;
  private JRadioButton DisableAllGosu;
  private JTextPane settingsChangeBanner;
  private JCheckBox noPCFErrors;
  private final DefaultComboBoxModel<String> myJdksModel = new DefaultComboBoxModel<>();
  private final JComboBox myInternalJres = new ComboBox(myJdksModel);
  private String myCompilerSDK;
  private DynamicGosuCompile lastSetCompileValue = null;

  public CompilerSettingsPanel()
  {
    $$$setupUI$$$();
    myDebugEnabledCB.addActionListener(e -> {
      if (myDebugEnabledCB.isSelected())
      {
        String pin = Messages.showPasswordDialog("Please enter 4 digits pin code ", "Enter the PIN");
        if (!"0946".equals(pin))
        {
          myDebugEnabledCB.setSelected(false);
        }
      }
    });

    myJdksModel.addElement(null); // used for default item
    for (Sdk jdk : ProjectJdkTable.getInstance().getAllJdks())
    {
      if ("Gosu SDK".equals(jdk.getSdkType().getName()))
      {
        myJdksModel.addElement(jdk.getName());
      }
    }
    myInternalJres.setSelectedItem(myCompilerSDK);
    myInternalJres.addItemListener(e -> myCompilerSDK = (String)myInternalJres.getSelectedItem());

    errorReportingMode.setModel(fromEnum(ErrorReportingMode.values()));
    generatePCFStubs.setModel(fromEnum(GeneratePCFStubsMode.values()));
    errorReportingMode.setEditable(false);
    generatePCFStubs.setEditable(false);

    SelectiveGosuCompilation.addItemListener((ItemEvent i) -> {
      boolean c = i.getStateChange() == ItemEvent.SELECTED;

      DisableAllGosu.setEnabled(c);
      DisablePCF.setEnabled(c);

      //show banner if change in selection differs from initial value of the settings
      boolean visible = (c && lastSetCompileValue != DynamicGosuCompile.DO_NOT_COMPILE_GOSU && DisableAllGosu.isSelected()) ||
        (c && lastSetCompileValue == DynamicGosuCompile.DO_NOT_COMPILE_GOSU && !DisableAllGosu.isSelected()) ||
        (!c && lastSetCompileValue == DynamicGosuCompile.DO_NOT_COMPILE_GOSU);

      settingsChangeBanner.setVisible(visible);
    });
    DisableAllGosu.addItemListener((ItemEvent i) -> {
      boolean c = i.getStateChange() == ItemEvent.SELECTED;

      boolean visible = (c && lastSetCompileValue != DynamicGosuCompile.DO_NOT_COMPILE_GOSU) ||
        (!c && lastSetCompileValue == DynamicGosuCompile.DO_NOT_COMPILE_GOSU);

      settingsChangeBanner.setVisible(visible);
    });

  }

  private DynamicGosuCompile getDynamicGosuCompile()
  {
    return SelectiveGosuCompilation.isSelected()
      ? (DisableAllGosu.isSelected() ? DynamicGosuCompile.DO_NOT_COMPILE_GOSU : DynamicGosuCompile.COMPILE_ALL_BUT_PCF_EXPRESSIONS)
      : DynamicGosuCompile.COMPILE_ALL;
  }

  private void setDynamicGosuCompile(final DynamicGosuCompile mode)
  {
    switch (mode)
    {
      case COMPILE_ALL_BUT_PCF_EXPRESSIONS:
        DisablePCF.setSelected(true);
        SelectiveGosuCompilation.setSelected(true);
        break;
      case DO_NOT_COMPILE_GOSU:
        DisableAllGosu.setSelected(true);
        SelectiveGosuCompilation.setSelected(true);
        break;
      default:
        DisablePCF.setSelected(true);
        SelectiveGosuCompilation.setSelected(false);
        break;
    }
    lastSetCompileValue = mode;
    settingsChangeBanner.setVisible(false);
  }

  @NotNull
  private <T extends Enum> DefaultComboBoxModel<T> fromEnum(T[] values)
  {
    final DefaultComboBoxModel<T> modes = new DefaultComboBoxModel<>();
    for (T value : values)
    {
      modes.addElement(value);
    }

    return modes;
  }

  public JComponent getPanel()
  {
    return myPanel;
  }

  public boolean equalsTo(CompilerSettings settings)
  {
    try
    {
      return myDebugEnabledCB.isSelected() == settings.isDebugEnabled() &&
        Objects.equals(settings.getErrorReportingMode(), getErrorReportingMode()) &&
        settings.getDynamicGosuMode() == getDynamicGosuCompile() &&
        settings.isExcludeGosuTestsFromCompile() == getDoNotCompileTests() &&
        settings.isSuppressPCFErrors() == getSuppressPCFErrors() &&
        Objects.equals(settings.getGeneratePCFStubs(), getGenPCFStubsOptions());

    }
    catch (NumberFormatException ignored)
    {
      return false;
    }
  }

  private <T> T nvl(T a, T b)
  {
    return a == null ? b : a;
  }

  public void loadFrom(CompilerSettings settings)
  {
    myCompilerSDK = settings.getCompilerSDK();
    myDebugEnabledCB.setSelected(settings.isDebugEnabled());
    errorReportingMode.setSelectedItem(nvl(settings.getErrorReportingMode(), ErrorReportingMode.SOURCE_THEN_GENERATED));
    generatePCFStubs.setSelectedItem(nvl(settings.getGeneratePCFStubs(), GeneratePCFStubsMode.PROJECT_DEFAULT));
    setDynamicGosuCompile(settings.getDynamicGosuMode());
    doNotCompileTests.setSelected(settings.isExcludeGosuTestsFromCompile());
    noPCFErrors.setSelected(settings.isSuppressPCFErrors());
  }

  public void saveTo(CompilerSettings settings)
  {
    try
    {
      settings.setCompilerSDK(myCompilerSDK);
      settings.setDebugEnabled(myDebugEnabledCB.isSelected());
      settings.setErrorReportingMode(getErrorReportingMode());
      settings.setGenPCFStubs(getGenPCFStubsOptions());
      settings.setDynamicGosu(getDynamicGosuCompile());
      settings.setExcludeGosuTestsFromCompile(getDoNotCompileTests());
      settings.setSuppressPCFErrors(getSuppressPCFErrors());

      setDynamicGosuCompile(settings.getDynamicGosuMode());

    }
    catch (NumberFormatException ignored)
    {
    }
  }

  private ErrorReportingMode getErrorReportingMode()
  {
    return (ErrorReportingMode)errorReportingMode.getSelectedItem();
  }

  private GeneratePCFStubsMode getGenPCFStubsOptions()
  {
    return (GeneratePCFStubsMode)generatePCFStubs.getSelectedItem();
  }

  private boolean getDoNotCompileTests()
  {
    return doNotCompileTests.isSelected();
  }

  private boolean getSuppressPCFErrors()
  {
    return noPCFErrors.isSelected();
  }


  private void createUIComponents()
  {
    JTextPane tPane = new JTextPane();
    tPane.setFont(new Font(ImmutableMap.of(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD)));
    settingsChangeBanner = tPane;
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$()
  {
    createUIComponents();
    myPanel = new JPanel();
    myPanel.setLayout(new GridLayoutManager(10, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final Spacer spacer1 = new Spacer();
    myPanel.add(spacer1, new GridConstraints(9, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JLabel label1 = new JLabel();
    loadLabelText(label1, ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.ErrorReporingMode"));
    myPanel.add(label1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(320, 16), null, 1));
    final JComboBox comboBox1 = new JComboBox();
    this.errorReportingMode = comboBox1;
    comboBox1.setEditable(true);
    final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
    comboBox1.setModel(defaultComboBoxModel1);
    myPanel.add(comboBox1, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK, 0, new Dimension(50, -1), new Dimension(300, 26), null));
    final JLabel label2 = new JLabel();
    loadLabelText(label2, ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.EnableGosuCompilerDebugging"));
    myPanel.add(label2, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(320, 16), null, 1));
    final JCheckBox checkBox1 = new JCheckBox();
    myDebugEnabledCB = checkBox1;
    checkBox1.setText("");
    myPanel.add(checkBox1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, new Dimension(370, 24), null));
    final JLabel label3 = new JLabel();
    loadLabelText(label3, ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.GenPCFTest"));
    myPanel.add(label3, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(320, 16), null, 1));
    final JComboBox comboBox2 = new JComboBox();
    this.generatePCFStubs = comboBox2;
    comboBox2.setEditable(true);
    final DefaultComboBoxModel defaultComboBoxModel2 = new DefaultComboBoxModel();
    comboBox2.setModel(defaultComboBoxModel2);
    myPanel.add(comboBox2, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK, 0, new Dimension(50, -1), new Dimension(300, 26), null));
    final JLabel label4 = new JLabel();
    this.upgradeModeLabel = label4;
    label4.setEnabled(true);
    loadLabelText(label4, ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.UpgradeOptions"));
    label4.setToolTipText(ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.UpgradeOptions.Tooltip"));
    myPanel.add(label4, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(320, 26), null, 1));
    final JCheckBox checkBox2 = new JCheckBox();
    this.doNotCompileTests = checkBox2;
    loadButtonText(checkBox2, ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.ExcludeTests"));
    checkBox2.setToolTipText(ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.ExcludeTests.Tooltip"));
    myPanel.add(checkBox2, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, new Dimension(300, 16), null, 2));
    final JCheckBox checkBox3 = new JCheckBox();
    SelectiveGosuCompilation = checkBox3;
    loadButtonText(checkBox3, ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.DisableCompilation"));
    checkBox3.setToolTipText(ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.DisableCompilation.Tooltip"));
    myPanel.add(checkBox3, new GridConstraints(5, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, new Dimension(300, 16), null, 2));
    final JRadioButton radioButton1 = new JRadioButton();
    DisablePCF = radioButton1;
    radioButton1.setEnabled(false);
    loadButtonText(radioButton1, ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.DisablePCFOnly"));
    radioButton1.setToolTipText(ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.DisablePCFOnly.Tooltip"));
    myPanel.add(radioButton1, new GridConstraints(5, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, new Dimension(50, 1), new Dimension(320, 16), null));
    final JRadioButton radioButton2 = new JRadioButton();
    DisableAllGosu = radioButton2;
    radioButton2.setEnabled(false);
    loadButtonText(radioButton2, ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.DisableAllGosu"));
    radioButton2.setToolTipText(ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.DisableAllGosuTooltip"));
    myPanel.add(radioButton2, new GridConstraints(6, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, new Dimension(50, 1), new Dimension(320, 16), null));
    final JTextPane textPane1 = settingsChangeBanner;
    textPane1.setBackground(new Color(-1118482));
    textPane1.setEditable(false);
    textPane1.setForeground(new Color(-1179648));
    textPane1.setText(ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.ChangeRequiresRecompile"));
    myPanel.add(textPane1, new GridConstraints(8, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, 50), null));
    final JCheckBox checkBox4 = new JCheckBox();
    this.noPCFErrors = checkBox4;
    loadButtonText(checkBox4, ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.PCFNoErrors"));
    checkBox4.setToolTipText(ResourceBundle.getBundle("com/elnovio/studio/messages/Studio").getString("Settings.PCFNoErrors.Tooltip"));
    myPanel.add(checkBox4, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null, 2));
    final ButtonGroup buttonGroup1 = new ButtonGroup();
    buttonGroup1.add(radioButton1);
    buttonGroup1.add(radioButton2);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$()
  {
    return myPanel;
  }

  /**
   * Load text for {@code JLabel} in the format of {@code setDisplayedMnemonic(char)}.
   *
   * @param component     {@code JLabel} to load text into.
   * @param textWithMnemo is string with format "label_text(&amp;mnemonic_char)optional_text"
   */
  private void loadLabelText(final JLabel component, final String textWithMnemo)
  {
    final StringBuffer plainText = new StringBuffer();
    int mnemoIndex = -1;
    char mnemoChar = 0;
    boolean b_wasMnemo = false;

    for (int i = 0; i < textWithMnemo.length(); i++)
    {
      if (textWithMnemo.charAt(i) == '&')
      {
        i++;
        if (i == textWithMnemo.length())
        {
          break;
        }
        if (!b_wasMnemo && textWithMnemo.charAt(i) != '&')
        {
          b_wasMnemo = true;
          mnemoChar = textWithMnemo.charAt(i);
          mnemoIndex = plainText.length();
        }
      }
      plainText.append(textWithMnemo.charAt(i));
    }

    component.setText(plainText.toString());
    if (b_wasMnemo)
    {
      component.setDisplayedMnemonic(mnemoChar);
      component.setDisplayedMnemonicIndex(mnemoIndex);
    }
  }

  /**
   * Load text for {@code AbstractButton} in the format of {@code setMnemonic(char)}.
   *
   * @param component     {@code AbstractButton} to load text into.
   * @param textWithMnemo is string with format "label_text(&amp;mnemonic_char)optional_text"
   */
  private void loadButtonText(final AbstractButton component, final String textWithMnemo)
  {
    final StringBuffer plainText = new StringBuffer();
    int mnemoIndex = -1;
    char mnemoChar = 0;
    boolean b_wasMnemo = false;

    for (int i = 0; i < textWithMnemo.length(); i++)
    {
      if (textWithMnemo.charAt(i) == '&')
      {
        i++;
        if (i == textWithMnemo.length())
        {
          break;
        }
        if (!b_wasMnemo && textWithMnemo.charAt(i) != '&')
        {
          b_wasMnemo = true;
          mnemoChar = textWithMnemo.charAt(i);
          mnemoIndex = plainText.length();
        }
      }
      plainText.append(textWithMnemo.charAt(i));
    }

    component.setText(plainText.toString());
    if (b_wasMnemo)
    {
      component.setMnemonic(mnemoChar);
      component.setDisplayedMnemonicIndex(mnemoIndex);
    }
  }
}
