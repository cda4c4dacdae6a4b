// Stand-in for the app's bank router (bankapi.service.example/api/v1/router): a card of a wallet
// asks to connect (authorize), the person logs in at the bank on the router's login page, which
// connects the card if the customer owns its account; the connected cards of a user's wallet are
// listed (deposits), and one is disconnected (logout). Banks and logins: bank-ledger.json.
const express = require('express');
const {rawQuery} = require('../state');
const bank = require('../bank');

const router = express.Router();
const LOGIN_URL = 'https://bankapi.service.example/api/v1/router/login/';

function refuse(res, status, message) {
  res.status(status).json({error: true, message});
}

router.post('/api/v1/router/authorize/:bank', express.json(), (req, res) => {
  const target = bank.bankByKey(req.params.bank);
  const {account_no, bank_id, user_id, wallet_id} = req.body;
  if (!target || !target.router) return refuse(res, 400, 'bank not supported');
  if (!account_no || !bank_id || !user_id || !wallet_id) return refuse(res, 400, 'account_no, bank_id, user_id and wallet_id required');
  const id = bank.newId();
  bank.routerLogins.set(id, Object.assign({}, req.body, {bank: target.key}));
  res.json({error: false, url: LOGIN_URL + id});
});

function find(req, res) {
  const request = bank.routerLogins.get(req.params.id);
  if (!request) {
    bank.page(res, 404, {title: 'Login not found', text: 'Connect the card again from the app.'});
    return {};
  }
  const target = bank.bankByKey(request.bank);
  return {request, target, text: 'Log in at ' + target.name + ' bank to connect account ' + request.account_no
      + ' to the wallet ' + (request.wallet_name || '') + '.'};
}

router.get('/api/v1/router/login/:id', (req, res) => {
  const {request, target, text} = find(req, res);
  if (request) bank.page(res, 200, {title: target.name + ' bank', text, form: req.originalUrl});
});

router.post('/api/v1/router/login/:id', express.urlencoded({extended: false}), (req, res) => {
  const {request, target, text} = find(req, res);
  if (!request) return;
  const customer = bank.login(target, req.body.username, req.body.password);
  if (!customer || !customer.deposits.some(d => d.number === request.account_no)) {
    return bank.page(res, 401, {title: target.name + ' bank', text, form: req.originalUrl,
      error: customer ? 'Account ' + request.account_no + ' is not yours.' : 'Wrong username or password.'});
  }
  const card = {bank: target.key, account_no: request.account_no, bank_id: request.bank_id,
    bank_name: request.bank_name || '', user_id: request.user_id, wallet_id: request.wallet_id,
    wallet_name: request.wallet_name || ''};
  const known = bank.connectedCards.findIndex(c => c.user_id === card.user_id && c.wallet_id === card.wallet_id
      && c.bank_id === card.bank_id);
  bank.connectedCards.splice(known < 0 ? bank.connectedCards.length : known, 1, card);
  bank.routerLogins.delete(req.params.id);
  bank.page(res, 200, {title: target.name + ' bank', text: 'Account ' + card.account_no + ' is connected. Return to the app.'});
});

router.get('/api/v1/router/deposits', (req, res) => {
  const {user_id, wallet_id} = rawQuery(req);
  if (!user_id || !wallet_id) return refuse(res, 400, 'user_id and wallet_id required');
  res.json({error: false, result: {data: bank.connectedCards
      .filter(c => c.user_id === user_id && c.wallet_id === wallet_id)
      .map(({account_no, bank_id, bank_name, wallet_id, wallet_name}) =>
        ({account_no, bank_id, bank_name, logout: false, wallet_id, wallet_name}))}});
});

router.put('/api/v1/router/logout/:bank', (req, res) => {
  const {user_id, wallet_id, bank_id} = rawQuery(req);
  const at = bank.connectedCards.findIndex(c => c.bank === req.params.bank && c.user_id === user_id
      && c.wallet_id === wallet_id && c.bank_id === bank_id);
  if (at < 0) return refuse(res, 404, 'card not connected');
  const [card] = bank.connectedCards.splice(at, 1);
  res.json({error: false, result: {account_no: card.account_no, bank_id, logout: true}});
});

module.exports = {host: 'bankapi.service.example', router};
