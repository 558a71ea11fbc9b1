<%@ page contentType="text/html; charset=UTF-8" import="cl.selvelio.utils.BuildConfig, cl.selvelio.monitor.FrameworkMonitor" %>
<html>
<head><title>Selvelio - Usuarios conectados</title></head>
<body>
<h1>Usuarios conectados: ${applicationScope.userCounter}</h1>
<%= BuildConfig.getUsersHTML(application.getAttribute("userNames"), request) %>
<pre><%= new FrameworkMonitor().getStringData() %></pre>
</body>
</html>
