/*
 * Runs a server command given on the command line. main gets a facade, a CliParser built from the
 * facade's class parses the arguments into a CommandBinding, and the binding executes on that same
 * facade. Any failure is logged, the text LOGGER.error returns is printed, and the process exits
 * with status 1.
 */
package com.soltevo.common.server;

import com.soltevo.common.cli.CliParser;
import com.soltevo.common.cli.binding.CommandBinding;
import com.soltevo.common.logging.NALogger;

import java.lang.reflect.InvocationTargetException;

public class ServerMain {
  private static final NALogger LOGGER = NALogger.getLogger(ServerMain.class);

  public Object getFacade() {
    return new ServerFacade();
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings("Dm")
  public void execute(final Object facade, final String[] args) {
    final CliParser parser = new CliParser(facade.getClass());
    try {
      final CommandBinding binding = parser.parse(args);
      binding.execute(facade);
    } catch (final InvocationTargetException t) {
      final Throwable e = t.getCause();
      System.out.println(LOGGER.error(MsgKey.SERVER_MAIN_FAILED_WITH_EXCEPTION, e, e.getMessage()));
      System.exit(1);
    } catch (final Throwable e) {
      System.out.println(LOGGER.error(MsgKey.SERVER_MAIN_FAILED_WITH_EXCEPTION, e, e.getMessage()));
      System.exit(1);
    }
  }

  public static void main(final String[] args) {
    final ServerMain main = new ServerMain();
    main.execute(main.getFacade(), args);
  }


}
