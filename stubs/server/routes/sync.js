// Stand-in for the app's sync server (pfm.service.example/acc, the Couchbase Lite replicator's
// remote), doing a sync gateway's work: one in-memory PouchDB database "acc" served by
// express-pouchdb to a request whose session cookie names a session of the sign-in stand-in. Each
// document is in the channels its Channel array names (a deletion stays in those of the revision
// it deleted); a user reads only the documents in their channels: their profile id, the wallets
// they own (Wallet documents whose Owner is their user id) and the wallets shared with them.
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

// The revision whose channels and owner hold for the document: a deletion without a body stands
// for the revision it deleted.
async function liveRevision(doc) {
  if (!doc._deleted || doc.Channel) {
    return doc;
  }
  const {start, ids} = (await db.get(doc._id, {rev: doc._rev, revs: true}))._revisions;
  return ids.length > 1 ? liveRevision(await db.get(doc._id, {rev: (start - 1) + '-' + ids[1]}).catch(() => doc)) : doc;
}

// The wallets a user owns are channels of theirs.
state.channelSources.push(async user => {
  const {results} = await db.changes({include_docs: true});
  const wallets = await Promise.all(results.filter(change => change.id.startsWith('acc+Wallet+'))
      .map(change => liveRevision(change.doc)));
  return wallets.filter(wallet => wallet.Owner === user.userId).map(wallet => wallet._id);
});

async function userChannels(user) {
  const channels = new Set();
  for (const source of state.channelSources) {
    (await source(user)).forEach(channel => channels.add(channel));
  }
  return channels;
}

// The changes after the sequence to documents in the channels, as a sync gateway's feed gives
// them; those in the gained channels are given from the start.
async function changesIn(channels, since, activeOnly, gained = new Set()) {
  const feed = await db.changes({since: gained.size ? 0 : since, style: 'all_docs', include_docs: true});
  const results = [];
  for (const change of feed.results) {
    const docChannels = (await liveRevision(change.doc)).Channel || [];
    if (!(activeOnly && change.deleted) && docChannels.some(c => change.seq > since ? channels.has(c) : gained.has(c))) {
      delete change.doc;
      results.push(change);
    }
  }
  return {results, last_seq: feed.last_seq};
}

// The user's documents there, answered at login.
state.changesCount = async user => (await changesIn(await userChannels(user), 0, true)).results.length;

// The user's transactions there dated (RegFaDate, yyyy/mm/dd) in the current Jalali month, which
// the subscription caps.
state.transactionsThisMonth = async user => {
  const date = new Intl.DateTimeFormat('en-u-ca-persian-nu-latn', {year: 'numeric', month: '2-digit'}).formatToParts(new Date());
  const month = ['year', 'month'].map(type => date.find(part => part.type === type).value).join('/') + '/';
  const {results} = await changesIn(await userChannels(user), 0, true);
  const transactions = await Promise.all(results.filter(change => change.id.startsWith('acc+AccTransaction+'))
      .map(change => db.get(change.id)));
  return transactions.filter(transaction => String(transaction.RegFaDate).startsWith(month)).length;
};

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
  req.session = state.sessions.get(cookie[1]);
  req.user = state.userById(req.session.userId);
  next();
});

// The channels each session's feed last gave, so that a channel gained since (a wallet shared
// with the user) is given whole.
const sessionChannels = new Map();

// The feed, normal or longpoll: a longpoll with nothing to give waits for a change the user sees,
// at most half the client's heartbeat, and then answers none.
router.all('/acc/_changes', state.json, state.handler(async (req, res) => {
  const params = Object.assign({}, req.query, req.body);
  const activeOnly = String(params.active_only) === 'true';
  const feed = async since => {
    const channels = await userChannels(req.user);
    const known = sessionChannels.get(req.session.sessionId) || channels;
    sessionChannels.set(req.session.sessionId, channels);
    return changesIn(channels, since, activeOnly, new Set([...channels].filter(c => !known.has(c))));
  };
  const since = Number(params.since) || 0;
  let changes = await feed(since);
  if (params.feed === 'longpoll' && !changes.results.length) {
    changes = await new Promise((resolve, reject) => {
      const listener = db.changes({since: changes.last_seq, live: true});
      const finish = result => {
        listener.cancel();
        clearTimeout(timer);
        resolve(result);
      };
      const timer = setTimeout(() => finish(changes), (Number(params.heartbeat) || 30000) / 2);
      res.on('close', () => finish(null));
      // One look at a time; changes meanwhile ask for one more.
      let looking = false, again = false;
      const look = () => {
        if (looking) {
          again = true;
          return;
        }
        looking = true;
        feed(since).then(next => {
          looking = false;
          if (next.results.length) {
            finish(next);
          } else if (again) {
            again = false;
            look();
          }
        }, reject);
      };
      listener.on('change', look);
    });
  }
  if (changes && !res.writableEnded) {
    res.json(changes);
  }
}));

// The replicator's bulk fetch: a document outside the user's channels is refused in its row.
router.all('/acc/_all_docs', state.json, state.handler(async (req, res) => {
  const params = Object.assign({}, req.query, req.body);
  const channels = await userChannels(req.user);
  const result = await db.allDocs({keys: params.keys, include_docs: String(params.include_docs) === 'true'});
  result.rows = await Promise.all(result.rows.map(async row => {
    const doc = row.value && await liveRevision(await db.get(row.id, {rev: row.value.rev}));
    return !doc || (doc.Channel || []).some(c => channels.has(c)) ? row : {key: row.key, error: 'forbidden'};
  }));
  res.json(result);
}));

// A document read alone: refused outside the user's channels.
router.get(/^\/acc\/([^_/][^/]*)$/, (req, res, next) => {
  const id = decodeURIComponent(req.params[0]);
  Promise.all([userChannels(req.user), db.get(id, req.query.rev ? {rev: req.query.rev} : {}).then(liveRevision)])
      .then(([channels, doc]) => (doc.Channel || []).some(c => channels.has(c)) ? next()
          : res.status(403).json({error: 'forbidden', reason: 'not in your channels'}), () => next());
});

router.use((req, res, next) => /^\/acc(\/|$)/.test(req.path) ? pouch(req, res, next) : next());

module.exports = {host: 'pfm.service.example', router, db};
