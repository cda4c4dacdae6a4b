// Stand-in for the app's servers (the host names in ./hosts): one HTTPS server on
// 127.0.0.1:443 that routes each request by its Host header and path. Every file in routes/
// exports {host, router}; the files of one host are tried in the order of their names.
// Start: node server.js <server.p12> [port]   (the build makes target/stand-in/server.p12)
const fs = require('fs');
const https = require('https');
const path = require('path');
const express = require('express');
const state = require('./state');

const [pfx = path.join(__dirname, '../../target/stand-in/server.p12'), port = 443] = process.argv.slice(2);

const app = express();
app.set('etag', false);
app.use((req, res, next) => {
  res.set('Cache-Control', 'no-cache');
  res.on('finish', () => state.log(req.method + ' ' + req.hostname + req.originalUrl + ' ' + res.statusCode));
  next();
});

const hosts = {};
for (const file of fs.readdirSync(path.join(__dirname, 'routes')).sort()) {
  const {host, router} = require('./routes/' + file);
  (hosts[host] = hosts[host] || express.Router()).use(router);
}
app.use((req, res, next) => hosts[req.hostname] ? hosts[req.hostname](req, res, next) : next());

app.use((req, res) => {
  res.status(404).json({error: true, message: 'not found'});
});
app.use((err, req, res, next) => {
  state.log('error: ' + req.method + ' ' + req.hostname + req.originalUrl + ': ' + err.stack);
  res.status(500).json({error: true, message: err.message});
});

// Started by a test (StandInServer), it ends with the test's JVM: when its input closes.
if (process.env.STAND_IN_STOP_WITH_INPUT) {
  process.stdin.on('end', () => process.exit()).resume();
}

https.createServer({pfx: fs.readFileSync(pfx), passphrase: 'standin'}, app)
    .listen(Number(port), '127.0.0.1', () => state.log('listening on 127.0.0.1:' + port));
