// Script of the sample web application.
var sample = { name: "configuration" };
