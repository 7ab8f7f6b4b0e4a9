/*
 * Loads and parses the single messaging configuration file into a MessagingConfigNode, through one
 * shared controller instance.
 */
package com.elnovio.studio.shell.messaging;

import com.elnovio.modules.key.SingleFileKey;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.integration.messaging.config.MessagingConfigParser;
import com.elnovio.pl.system.integration.messaging.schema.MessagingConfigNode;
import com.elnovio.studio.shell.singlefile.SingleFileResourceController;

import gw.util.concurrent.LazyVar;

import java.io.File;

public class MessagingResourceController extends SingleFileResourceController<MessagingConfigNode> {

  /**
   * Created on the first call to getInstance; because the constructor is private, this is the only
   * instance.
   */
  private static final LazyVar<MessagingResourceController> INSTANCE = new LazyVar<MessagingResourceController>() {
    @Override
    protected MessagingResourceController init() {
      return new MessagingResourceController();
    }
  };

  private MessagingResourceController() {
    super(MessagingConfigNode.class);
  }

  public static MessagingResourceController getInstance() {
    return INSTANCE.get();
  }

  @Override
  protected SingleFileKey getFileKey() {
    return PLConfigResourceKeys.MESSAGING_CONFIG_XML;
  }

  /**
   * Parsing of the file found under MESSAGING_CONFIG_XML is handed entirely to
   * MessagingConfigParser.
   */
  @Override
  protected MessagingConfigNode parseFile(File f) {
    return MessagingConfigParser.parseMessagingConfig(f);
  }

  /**
   * A fixed identifier for this controller's content, the same for every module.
   */
  @Override
  public String getContentId() {
    return "Messaging:";
  }
}
