// Stand-in for the app's sync server (pfm.service.example/acc, the Couchbase Lite replicator's
// remote): one in-memory PouchDB database "acc" served by express-pouchdb, open to a request whose
// session cookie names a session of the sign-in stand-in.
const express = require('express');
const expressPouchDB = require('express-pouchdb');
const PouchDB = require('pouchdb-core')
    .plugin(require('pouchdb-adapter-memory'))
    .plugin(require('pouchdb-mapreduce'))
    .plugin(require('pouchdb-replication'))
    .defaults({adapter: 'memory'});
const state = require('../state');

const db = new PouchDB('acc');
const pouch = expressPouchDB(PouchDB, {mode: 'minimumForPouchDB', inMemoryConfig: true});

const router = express.Router();
router.use((req, res, next) => {
  if (!/^\/acc(\/|$)/.test(req.path)) {
    return next();
  }
  const cookie = (req.get('cookie') || '').split(/;\s*/).map(pair => pair.split('='))
      .find(([name]) => name === state.cookieName);
  if (!cookie || !state.sessions.has(cookie[1])) {
    return res.status(401).json({error: 'unauthorized', reason: 'no valid session'});
  }
  pouch(req, res, next);
});

module.exports = {host: 'pfm.service.example', router, db};
