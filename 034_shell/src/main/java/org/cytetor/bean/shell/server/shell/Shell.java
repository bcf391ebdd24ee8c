package org.cytetor.bean.shell.server.shell;

import org.cytetor.bean.shell.ShellBean;
import org.cytetor.bean.shell.shared.ConstShell;
import org.cytetor.common.bean.rpc.Service;
import org.cytetor.common.beandoc.BeanDocumentation;
import org.cytetor.common.framework.BeanDefinition;
import org.cytetor.common.framework.BeanRepository;
import org.cytetor.common.reflect.Annotations;
import org.cytetor.common.reflect.Parameter;
import org.cytetor.common.util.ShellUtil;
import org.cytetor.common.util.Util;

/**
 * <p>
 * Static accessor class used to give some help on the shell
 * </p>
 */
public class Shell {
    /**
     * List all services registered for the ShellCmd bean's instance
     * 
     * @param bean
     *            The bean used to retrieved the list of service
     * 
     * @return The services listing
     */
    public static final String list(final ShellBean bean) throws Exception {
        final StringBuilder ret = new StringBuilder();

        final StringBuilder sb = new StringBuilder();
        sb.append(ShellUtil.rpad("Service", ConstShell.WIDTH_SERVICE));
        sb.append(ShellUtil.rpad("Method", ConstShell.WIDTH_METHOD));
        sb.append(ShellUtil.rpad("Description", ConstShell.WIDTH_DESCRIPTION));
        sb.append("\n");
        sb.append(ShellUtil.rpad("", sb.length(), '-'));
        sb.append("\n");
        ret.append(sb);

        for (final Service serv : bean.getServices()) {
            final String desc = Annotations.getMethodDescription(serv.meth);

            ret.append(ShellUtil.rpad(serv.serv, ConstShell.WIDTH_SERVICE));
            ret.append(ShellUtil.rpad(
                Util.oneString(serv.name, serv.labl) + "." + serv.meth.getName(),
                ConstShell.WIDTH_METHOD));
            ret.append(ShellUtil.rpad(desc, ConstShell.WIDTH_DESCRIPTION));
            ret.append("\n");
        }

        return ret.toString();
    }

    /**
     * Build the usage text of the specified service
     * 
     * @param bean
     *            The bean used to retrieved the the specified service
     * @param serviceName
     *            The name of the service to build the help text
     * 
     * @return The service's usage text
     */
    public static final String usage(final ShellBean bean, final String serviceName)
        throws Exception {

        final Service serv = bean.getService(serviceName);

        if (serv == null)
            return "Service not found: " + serviceName;

        final Parameter[] params = Annotations.getParameters(serv.meth);

        final StringBuilder ret = new StringBuilder();

        //Usage on first line
        ret.append("usage: ");
        ret.append(serviceName);
        for (Parameter param : params) {
            ret.append(" ").append(param.getName());
        }
        ret.append("\n");

        //Description on the second line
        ret.append(Annotations.getMethodDescription(serv.meth));
        ret.append("\n");

        //Parameter description on following lines (1 line / parameter)
        for (Parameter param : params) {
            ret.append("\t").append(param.getName());
            ret.append(": ").append(param.getDescription());
            ret.append(" (").append(param.getType().getSimpleName()).append(")");
            ret.append("\n");
        }

        return ret.toString();
    }

    /**
     * Build the bean documentation of the specified service
     * 
     * @param bean
     *            The bean used to retrieved the the service's documentation
     * @param serviceName
     *            The name of the service to be documented
     * @return The service's documentation
     */
    public static final String help(final ShellBean bean, final String serviceName)
        throws Exception {

        final Service serv = bean.getService(serviceName);
        if (serv == null)
            return "Service not found: " + serviceName;

        final BeanDefinition bd = BeanRepository.instance().find(serv.name);
        if (bd == null)
            return "Bean not found: " + serv.name;

        return BeanDocumentation.asText(bd);
    }
}
